/*
 * Holds an id with needps and ps strings, all null by default.
 */
package com.velnero.iptv;

class Type2Status{
	String id=null;String needps=null;String ps=null;
}
