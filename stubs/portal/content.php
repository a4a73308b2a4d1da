<!-- Stand-in for the operator's VOD portal page content.php (one film; the app opens it with the id of a film chosen from the favourites): a plain page whose script reads the id from its address and calls the app's "Authentication" bridge. The portal stand-in ignores the query. -->
<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Film</title>
<style>body{color:#fff;font:28px sans-serif;margin:60px}div{padding:6px}.sel{color:#fc0}</style>
<script>
var films={"101":["Film One","1.png","streams/1.ts"],"102":["Film Two","2.png","streams/2.ts"],"103":["Film Three","3.png","streams/1.ts"]};
var id=(/[?&]id=([^&]*)/.exec(location.search)||[,"101"])[1],f=films[id]||films["101"];
var rows=["Play","Add to favourites","Favourites","Back"],sel=0;
function show(){var h="<h1>"+f[0]+"</h1><img src='images/icon/"+f[1]+"'>";for(var i=0;i<rows.length;i++)h+="<div class='"+(i==sel?"sel":"")+"'>"+rows[i]+"</div>";document.body.innerHTML=h;}
function move(d){sel=(sel+d+rows.length)%rows.length;show();}
function on_keyup(){move(-1);}function on_keydown(){move(1);}function on_keyleft(){move(-1);}function on_keyright(){move(1);}
function on_flingleft(){move(-1);}function on_flingright(){move(1);}
function on_keyback(){history.back();}
function on_keyenter(){
 var epg=Authentication.CTCgetEpg();
 if(sel==0)Authentication.vodPlay(epg+"/"+f[2]);
 else if(sel==1)Authentication.CTCAddCollect(epg+"/images/icon/"+f[1],f[0],id);
 else if(sel==2)Authentication.CTCShowCollect(0,0);
 else history.back();
}
</script></head>
<body onload="show()"></body></html>
