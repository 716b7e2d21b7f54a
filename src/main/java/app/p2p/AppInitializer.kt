package app.p2p

typealias AppInitializer = app.AppInitializer
