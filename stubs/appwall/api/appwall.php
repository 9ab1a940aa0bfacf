{"apps":[
{"app":{"id":"1","title":"Red Leaves","desc":"Falling leaves","package":"com.example.leaves"}},
{"app":{"id":"2","title":"Green Hills","desc":"Grass in the wind","package":"com.example.hills"}},
{"app":{"id":"3","title":"Blue Sky","desc":"Drifting clouds","package":"com.example.sky"}}
]}
