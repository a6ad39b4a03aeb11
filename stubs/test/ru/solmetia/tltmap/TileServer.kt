// Stand-in for the OSM tile server (a renderer, not rebuilt here): answers /{z}/{x}/{y}.png on
// 127.0.0.1 with a plain generated PNG, and points the app's tltmap.tiles setting at itself.
package ru.solmetia.tltmap

import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import javax.imageio.ImageIO

object TileServer {
    private val tilePath = Regex("/\\d+/\\d+/\\d+\\.png")

    private val png = ByteArrayOutputStream().also { out ->
        val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().run {
            color = java.awt.Color(0xF2, 0xEF, 0xE9)
            fillRect(0, 0, 256, 256)
        }
        ImageIO.write(image, "png", out)
    }.toByteArray()

    /** Base URL of the running server; the first read starts it. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            exchange.use {
                if (tilePath.matches(it.requestURI.path)) {
                    it.responseHeaders.add("Content-Type", "image/png")
                    it.sendResponseHeaders(200, png.size.toLong())
                    it.responseBody.write(png)
                } else {
                    it.sendResponseHeaders(404, -1)
                }
            }
        }
        server.executor = Executors.newFixedThreadPool(4) { r -> Thread(r).apply { isDaemon = true } }
        server.start()
        "http://127.0.0.1:${server.address.port}/".also { System.setProperty("tltmap.tiles", it) }
    }
}
