[
  {"adSite": "Gallery", "adPlatform": "Home", "adSize": "Banner", "adType": "Html",
   "adHtml": "<a href=\"http://www.examplestudio.example/more\">More puzzles</a>"},
  {"adSite": "Quit", "adPlatform": "Home", "adSize": "FullScreen", "adType": "Html",
   "appList": [{"AppImageUrl": "https://www.examplestudio.example/images/app1.png", "FileName": "app1.png",
                "PackageName": "com.example.app1", "TargetUrl": "http://www.examplestudio.example/app1"}]}
]
