<!-- Stand-in for the operator's VOD portal page vod6.php (the pad launcher's VOD tile): a plain page whose script calls the app's "Authentication" bridge. The portal stand-in ignores the query. -->
<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>VOD</title>
<style>body{color:#fff;font:28px sans-serif;margin:60px}div{padding:6px}.sel{color:#fc0}</style>
<script>
var rows=[["101","Film One"],["102","Film Two"],["103","Film Three"],["","Favourites"],["","Home"],["","Exit"]],sel=0;
function show(){var h="";for(var i=0;i<rows.length;i++)h+="<div class='"+(i==sel?"sel":"")+"'>"+rows[i][1]+"</div>";document.getElementById("list").innerHTML=h;}
function move(d){sel=(sel+d+rows.length)%rows.length;show();}
function on_keyup(){move(-1);}function on_keydown(){move(1);}function on_keyleft(){move(-1);}function on_keyright(){move(1);}
function on_flingleft(){move(-1);}function on_flingright(){move(1);}
function on_keyback(){}
function on_keyenter(){
 var r=rows[sel][1];
 if(r=="Favourites")Authentication.CTCShowCollect(0,0);
 else if(r=="Home")Authentication.backActivity("");
 else if(r=="Exit")Authentication.exitApp();
 else location="content.php?page=0&type=0&mtype=0&year=0&area=0&mindex=0&id="+rows[sel][0]+"&mac="+Authentication.CTCGetMac();
}
</script></head>
<body onload="show()"><h1>Films</h1><div id="list"></div></body></html>
