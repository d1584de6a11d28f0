// Stand-in for the okio socket timeout (renamed library copy under app.io): only the members the
// tree calls.
package app.io

import java.net.Socket

/** The deadline shared by the streams of a socket. */
class SocketTimeout(socket: Socket)
