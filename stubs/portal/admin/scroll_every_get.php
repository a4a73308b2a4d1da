2024-01-01 08:00:00geminiscrollReal-time notice from the portal stand-in (admin/scroll_every_get.php)geminiscroll3geminiscroll2024-01-01 09:00:00
