// Stand-in, not the real servers: one MockWebServer that plays the workspace platform (GraphQL
// refresh_token, REST provisioning), the office vault AI answer service and DirectCloud on one port,
// answering from what it is sent and from its seed data.
package stubs

import com.squareup.moshi.Moshi
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

private val json = Moshi.Builder().build().adapter(Any::class.java)

private val workspaces = mapOf(
    1 to mapOf("priority_inbox" to true, "enable_chat" to true, "enable_org_chart" to true, "shared_contacts" to false,
        "enable_officemail" to true, "crm_contacts" to emptyMap<String, Any>(), "ai" to mapOf("summary" to true,
            "signature" to true, "output_language" to "English", "summary_range" to 5, "extraction_range" to 7)),
    2 to mapOf("enable_chat" to true),
)

private fun folder(parent: String, node: String, name: String, seq: Int) = mapOf("datetime" to "2026-12-01 09:00",
    "dir_seq" to seq, "name" to name, "node" to node, "parent_node" to parent, "type" to "folder")

private val folders = mapOf(
    "root" to listOf(folder("root", "root-1", "Projects", 1), folder("root", "root-2", "Invoices", 2)),
    "root-1" to emptyList(),
    "root-2" to emptyList(),
)

private val fileSeq = AtomicInteger()

private fun reply(body: Any?, status: Int = 200) = MockResponse().setResponseCode(status).setBody(json.toJson(body))

private fun noFolder(node: String?) = reply(mapOf("success" to false, "result_code" to "404", "all" to "no folder $node"))

/**
 * The body, which in GraphQL carries the query, is never read, so every operation posted to
 * /graphql gets this refreshToken reply, unlike a GraphQL server, which runs the operation it is
 * sent; any non-blank bearer value passes, and fresh random tokens are issued each time.
 */
private fun refreshToken(request: RecordedRequest): MockResponse {
    request.getHeader("Authorization")?.removePrefix("Bearer ")?.takeIf { it.isNotBlank() } ?: return reply(mapOf(
        "data" to null, "errors" to listOf(mapOf("message" to "no refresh token", "extensions" to mapOf("code" to 401)))))
    return reply(mapOf("data" to mapOf("refreshToken" to mapOf("__typename" to "RefreshToken",
        "token" to "access-" + UUID.randomUUID(), "refreshToken" to "refresh-" + UUID.randomUUID(), "refreshExpiresIn" to 86400))))
}

private fun provisioning(body: Map<*, *>): MockResponse {
    val config = workspaces[(body["workspace_id"] as Double).toInt()] ?: return reply(mapOf("message" to "no workspace"), 404)
    return reply(mapOf("response_data" to mapOf("config" to config)))
}

private fun answer(param: Map<*, *>): MockResponse {
    val documents = (param["numOfDocument"] as Double).toInt()
    val lines = listOf("${param["modelName"]} read ${(param["emails"] as List<*>).size} mailbox(es) for: ${param["query"]}") +
        (1..documents).map { "document $it of $documents matches \"${param["query"]}\"" }
    return MockResponse().setHeader("Content-Type", "text/event-stream").setBody(lines.joinToString("") { "data: $it\n\n" })
}

private fun folderList(request: RecordedRequest): MockResponse {
    val node = request.body.readUtf8().split("&").first { it.startsWith("node=") }.let { URLDecoder.decode(it.drop(5), "UTF-8") }
    return folders[node]?.let { reply(mapOf("success" to true, "lists" to it)) } ?: noFolder(node)
}

/** Splits the multipart form into its parts' headers and bytes, one char a byte. */
private fun upload(request: RecordedRequest): MockResponse {
    val boundary = request.getHeader("Content-Type")!!.substringAfter("boundary=")
    val parts = request.body.readString(Charsets.ISO_8859_1).split("--$boundary").drop(1).dropLast(1)
        .map { it.removePrefix("\r\n").removeSuffix("\r\n").split("\r\n\r\n", limit = 2) }
    val node = parts.first { "name=\"node\"" in it[0] }[1]
    val file = parts.first { "name=\"file\"" in it[0] }
    if (node !in folders) return noFolder(node)
    val name = file[0].substringAfter("filename=\"").substringBefore("\"")
    return reply(mapOf("success" to true, "name" to name, "file_seq" to fileSeq.incrementAndGet(), "extension" to
        name.substringAfterLast('.', ""), "size" to file[1].length, "sizetext" to "%.1f KB".format(file[1].length / 1024.0)))
}

fun standIn() = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = when (request.path) {
            "/graphql" -> refreshToken(request)
            "/workspace/provisioning" -> provisioning(json.fromJson(request.body.readUtf8()) as Map<*, *>)
            "/vault/answer" -> answer(json.fromJson(request.body.readUtf8()) as Map<*, *>)
            "/folders/lists" -> folderList(request)
            "/files/upload" -> upload(request)
            else -> MockResponse().setResponseCode(404)
        }
    }
}

fun main(args: Array<String>) = println("stand-in at " + standIn().apply { start(args[0].toInt()) }.url("/"))
