package app.bridge

import java.io.IOException

class RequestException : IOException {

    /**
     * The message becomes "message, status code: statusCode", for example "Not found, status code: 404".
     */
    constructor(statusCode: Int, cause: IOException?, message: String?) : super(message + ", status code: " + statusCode, cause)

    constructor(message: String) : super(message)

    constructor() : super()

    constructor(message: String?, statusCode: Int) : super(message)

    constructor(cause: Throwable?) : super(cause)
}
