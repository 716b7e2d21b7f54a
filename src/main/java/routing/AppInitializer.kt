package routing

typealias AppInitializer = app.AppInitializer
