/*
 * Drives the failure paths through the library's public classes against a MockWebServer. Each case
 * asserts the exception type or NFALErrorCode that comes out. Queued replies are consumed in
 * order, one per request.
 */
package com.brivirix.service

import android.app.Application
import com.apollographql.apollo.exception.ApolloHttpException
import com.brivirix.hd3.api.base.http.NxHttpResponseException
import com.brivirix.hd3.domain.exception.NFALErrorCode.*
import com.brivirix.hd3.domain.exception.NFALException
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileUploadRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FolderListRequest
import com.brivirix.hd3.domain.utils.mime.mail.AuthenticationFailedException
import com.brivirix.service.api.graph.NFALRefreshPlatformTokenService
import com.brivirix.service.api.workspace.NFALProvisioningWorkspaceService
import example.InMemoryApp
import example.LocalFile
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import java.io.File

/** The error paths the jobs rest on, served by enqueued replies where the stand-in has no reason to fail. */
class BranchesTest {
    private val server = MockWebServer()
    private val url = server.url("/").toString()
    private val app = InMemoryApp(url)

    @After
    fun stop() = server.shutdown()

    private fun reply(status: Int, body: String = "") = server.enqueue(MockResponse().setResponseCode(status).setBody(body))

    /**
     * Runs the suspending block to its end and returns what it threw; the test fails if nothing is
     * thrown.
     */
    private fun failure(block: suspend () -> Unit) = assertThrows(Exception::class.java) { runBlocking { block() } }

    /**
     * Any exception other than NFALException fails the cast, which fails the test.
     */
    private fun code(block: suspend () -> Unit) = (failure(block) as NFALException).code

    private fun refresh() = NFALRefreshPlatformTokenService(app.workspaceAccount!!, app).call()

    @Test
    fun refreshWithoutPlatformRefreshTokenFailsBeforeAnyRequest() {
        // With no refresh token the call must fail before sending anything, so the request count
        // stays 0.
        app.token = app.token.copy(pRefreshToken = null)
        assertEquals(ErrorInvalidRefreshToken, code { refresh() })
        assertEquals(0, server.requestCount)
    }

    @Test
    fun refreshMapsGraphQLErrorsHttpStatusesAndAnEmptyAnswer() {
        // Each GraphQL error code arrives inside an HTTP 200 reply and must map to the code paired
        // with it.
        for ((status, expected) in listOf(401 to ErrorInvalidRefreshToken, 402 to ErrorAccessDenied,
                403 to ErrorChangedEnterpriseSrv, 500 to ErrorServer)) {
            reply(200, """{"errors":[{"message":"refused","extensions":{"code":$status}}]}""")
            assertEquals(expected, code { refresh() })
        }
        // takeRequest gives the first recorded request; the refresh must send the refresh token,
        // not the access token, as its Bearer value.
        assertEquals("Bearer refresh-0", server.takeRequest().getHeader("Authorization"))
        // Plain HTTP 402 and 403 must map like the GraphQL codes. A 500 must surface as Apollo's
        // own exception, and a reply with null data as AuthenticationFailedException.
        reply(402)
        assertEquals(ErrorAccessDenied, code { refresh() })
        reply(403)
        assertEquals(ErrorChangedEnterpriseSrv, code { refresh() })
        reply(500)
        assertEquals(500, (failure { refresh() } as ApolloHttpException).code())
        reply(200, """{"data":null}""")
        assertTrue(failure { refresh() } is AuthenticationFailedException)
        // None of these failures may overwrite the stored token.
        assertEquals("access-0", app.token.token)
    }

    @Test
    fun provisioningFailureStatusAndEmptyBodyAreNetworkIssues() {
        // A 204 carries no body, so an empty answer must fail the same way as a 500, with its
        // status kept in the cause.
        for (status in listOf(500, 204)) {
            reply(status)
            val e = failure { NFALProvisioningWorkspaceService(Application(), url, app).execute(app.workspaceAccount!!, Unit) }
            assertEquals(ErrorNetworkIssue, (e as NFALException).code)
            assertEquals(status, (e.cause as NxHttpResponseException).code)
        }
    }

    @Test
    fun directCloudFailuresAreServerErrorsOrNetworkIssues() {
        // An empty temporary file; its content does not matter, since the node is unknown.
        val upload = FileUploadRequest("missing", "a.txt", LocalFile(File.createTempFile("upload", ".txt").apply { deleteOnExit() }))
        // The standIn server answers an unknown node with success false at HTTP 200, expected as
        // ErrorServer. The two queued 500s, one per call to url, are expected as
        // ErrorNetworkIssue.
        val standIn = stubs.standIn().apply { start() }
        repeat(2) { reply(500) }
        for ((cloudUrl, expected) in listOf(standIn.url("/").toString() to ErrorServer, url to ErrorNetworkIssue)) {
            val cloud = ServiceManagers.directCloudManager(cloudUrl, "en")
            assertEquals(expected, code { cloud.folderList(FolderListRequest("missing")) })
            assertEquals(expected, code { cloud.uploadFile(upload, { _, _ -> }, { _, _ -> }) })
        }
        standIn.shutdown()
    }

    @Test
    fun streamIsNullWithoutWorkspaceAccountOrEmails() {
        // One manager is reused while the app changes underneath it, so the checks must happen on
        // each stream call and not when the manager is built.
        val manager = ServiceManagers.officeVaultManager(Application(), url, app)
        app.emails = emptyList()
        assertNull(manager.stream("q"))
        app.emails = listOf("mina@example.com")
        app.workspaceAccount = null
        assertNull(manager.stream("q"))
    }
}
