package app.bridge

/** One item handed between the bridge's queues (a queued period or a period id). */
open class DataItem
