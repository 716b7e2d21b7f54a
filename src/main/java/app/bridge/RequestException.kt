package app.bridge

import java.io.IOException

class RequestException : IOException {

    /**
     * The message becomes "s, status code: i", for example "Not found, status code: 404".
     */
    constructor(i: Int, e: IOException?, s: String?) : super(s + ", status code: " + i, e)

    constructor(s: String) : super(s)

    constructor() : super()

    constructor(s: String?, i: Int) : super(s)

    constructor(e: Throwable?) : super(e)
}
