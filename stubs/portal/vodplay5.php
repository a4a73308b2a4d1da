<!-- Stand-in for the operator's VOD portal page vodplay5.php (plays episode id of series filmId in the koreayh build, from the app's resume prompt): a plain page whose script reads both from its address and calls the app's "Authentication" bridge. The portal stand-in ignores the query. -->
<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Play</title>
<script>
var films={201:3,202:2};
function arg(n){return (new RegExp("[?&]"+n+"=([^&]*)").exec(location.search)||[,"0"])[1];}
var id=parseInt(arg("filmId"))||201,k=parseInt(arg("id"))||1,n=films[id]||1;
function ep(k){return k+"#id#"+id+"#filmids#"+id+"-"+k+"-a#swfs#"+id+"-"+k+"-b";}
function play(){var next=[];for(var i=k+1;i<=n;i++)next.push(ep(i));Authentication.CTCVodPlay(ep(k),next.join("#films#"));history.back();}
function on_keyback(){history.back();}
</script></head>
<body onload="play()"></body></html>
