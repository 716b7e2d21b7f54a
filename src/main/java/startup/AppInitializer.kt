package startup

typealias AppInitializer = app.AppInitializer
