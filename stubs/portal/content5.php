<!-- Stand-in for the operator's VOD portal page content5.php (one series in the koreayh build): a plain page whose script reads id, filmListId and finished from its address, offers the episode last watched and calls the app's "Authentication" bridge. The portal stand-in ignores the query. -->
<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Series</title>
<style>body{color:#fff;font:28px sans-serif;margin:60px}div{padding:6px}.sel{color:#fc0}</style>
<script>
// series id: name, poster, episodes; episode k plays "k#id#<id>#filmids#<source>#swfs#<source>", the sources resolved by the player
var films={201:["Series A","1.png",3],202:["Series B","2.png",2]};
function arg(n){return (new RegExp("[?&]"+n+"=([^&]*)").exec(location.search)||[,"0"])[1];}
var id=parseInt(arg("id"))||201,f=films[id]||films[201],sel=0;
function ep(k){return k+"#id#"+id+"#filmids#"+id+"-"+k+"-a#swfs#"+id+"-"+k+"-b";}
function next(k){var n=[];for(var i=k+1;i<=f[2];i++)n.push(ep(i));return n.join("#films#");}
function show(){var h="<h1>"+f[0]+"</h1>";for(var i=0;i<f[2]+2;i++)h+="<div class='"+(i==sel?"sel":"")+"'>"+(i<f[2]?"Episode "+(i+1):i==f[2]?"Add to favourites":"Back")+"</div>";document.body.innerHTML=h;}
function move(d){sel=(sel+d+f[2]+2)%(f[2]+2);show();}
function on_keyup(){move(-1);}function on_keydown(){move(1);}function on_keyleft(){move(-1);}function on_keyright(){move(1);}
function on_flingleft(){move(-1);}function on_flingright(){move(1);}
function on_keyback(){history.back();}
function on_keyenter(){
 if(sel<f[2])Authentication.CTCVodPlay(ep(sel+1),next(sel+1));
 else if(sel==f[2])Authentication.CTCAddCollect(Authentication.CTCgetEpg()+"/images/icon/"+f[1],f[0],""+id);
 else history.back();
}
function start(){
 show();
 var list=parseInt(arg("filmListId"))||0;
 if(arg("finished")=="1")Authentication.CTCShowRecodeUpdate(id,list);
 else Authentication.CTCShowRecode(id,list,f[0]);
}
</script></head>
<body onload="start()"></body></html>
