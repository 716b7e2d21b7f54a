package appinit

typealias AppInitializer = app.AppInitializer
