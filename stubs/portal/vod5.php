<!-- Stand-in for the operator's VOD portal page vod5.php (the VOD tile's first page in the koreayh build): a plain page whose script calls the app's "Authentication" bridge. The portal stand-in ignores the query. -->
<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>VOD</title>
<style>body{color:#fff;font:28px sans-serif;margin:60px}div{padding:6px}.sel{color:#fc0}</style>
<script>
var rows=[[201,"Series A"],[202,"Series B"],[0,"Favourites"],[0,"Exit"]],sel=0;
function show(){var h="";for(var i=0;i<rows.length;i++)h+="<div class='"+(i==sel?"sel":"")+"'>"+rows[i][1]+"</div>";document.getElementById("list").innerHTML=h;}
function move(d){sel=(sel+d+rows.length)%rows.length;show();}
function on_keyup(){move(-1);}function on_keydown(){move(1);}function on_keyleft(){move(-1);}function on_keyright(){move(1);}
function on_flingleft(){move(-1);}function on_flingright(){move(1);}
function on_keyback(){}
function on_keyenter(){
 var id=rows[sel][0];
 if(rows[sel][1]=="Favourites")Authentication.CTCShowCollect(0,0);
 else if(rows[sel][1]=="Exit")Authentication.exitApp();
 else{
  // the last episode watched of this series: the content page offers it
  Authentication.CTCOpenShowRecode(1);
  location="content5.php?id="+id+"&page=0&fNavFatherId=0&filmListId="+Authentication.CTCGetShowRecode(id)+"&finished="+Authentication.CTCGetShowRecodeFinished(id);
 }
}
</script></head>
<body onload="show()"><h1>Series</h1><div id="list"></div></body></html>
