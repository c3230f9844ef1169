/*
 * Runs each job once against the standIn server and checks what comes back and what the app
 * stores. A single server serves the whole class and is shut down after the last test.
 */
package com.brivirix.service

import android.app.Application
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileUploadRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FolderListRequest
import com.brivirix.hd3.domain.model.nfal.NFALWorkspaceProvision
import com.brivirix.service.api.graph.NFALRefreshPlatformTokenService
import com.brivirix.service.api.workspace.NFALProvisioningWorkspaceService
import example.InMemoryApp
import example.LocalFile
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.Test
import java.io.File

/** Each job once, through the library's own classes, against the stand-in. */
class JobsTest {
    companion object {
        private val server = stubs.standIn().apply { start() }
        private val url = server.url("/").toString()

        @JvmStatic
        @AfterClass
        fun stop() = server.shutdown()
    }

    @Test
    fun refreshStoresTheNewTokenAndKeepsOrReplacesTheRefreshToken() {
        // With isConnectDev true the refresh token must be replaced, and with false the old
        // "refresh-0" must be kept. Either way the returned token is the stored one, and the
        // workspace id stays "2".
        for (isConnectDev in listOf(true, false)) {
            val app = InMemoryApp(url, isConnectDev)
            val result = NFALRefreshPlatformTokenService(app.workspaceAccount!!, app).call()
            assertEquals(result, app.token)
            assertNotEquals("access-0", app.token.token)
            assertEquals(!isConnectDev, app.token.pRefreshToken == "refresh-0")
            assertEquals("2", app.token.workspaceId)
        }
    }

    @Test
    fun provisioningGivesTheWorkspaceValuesAndDefaults() {
        val app = InMemoryApp(url)
        fun load() = NFALProvisioningWorkspaceService(Application(), url, app).execute(app.workspaceAccount!!, Unit)
        // Workspace 2 sets only chat, so the rest must be defaults: shared contacts on, Korean,
        // both ranges 3. Switching the token to workspace 1 gives its full config, such as summary
        // range 5 and extraction range 7.
        assertEquals(NFALWorkspaceProvision(false, true, false, false, false, true, "Korean", false, 3, 3), load())
        app.token = app.token.copy(workspaceId = "1")
        assertEquals(NFALWorkspaceProvision(true, true, true, true, true, false, "English", true, 5, 7), load())
    }

    @Test
    fun folderListGivesTheChildrenOfTheNode() = runBlocking {
        val folders = ServiceManagers.directCloudManager(url, "en").folderList(FolderListRequest("root"))
        // The root's two children, in the order served.
        assertEquals(listOf("Projects" to "root-1", "Invoices" to "root-2"), folders.map { it.name to it.node })
        assertEquals(listOf(1, 2), folders.map { it.dir_seq })
    }

    @Test
    fun uploadReportsProgressAndAnswersTheFile() = runBlocking {
        // 20000 zero bytes: with full 8192-byte reads the percents run 40, 81, 100, and the server
        // must count 20000 bytes.
        val file = File.createTempFile("notes", ".txt").apply { writeBytes(ByteArray(20000)); deleteOnExit() }
        val progress = mutableListOf<Int>()
        val answer = ServiceManagers.directCloudManager(url, "en")
            .uploadFile(FileUploadRequest("root-1", "notes.txt", LocalFile(file)), { _, p -> progress += p }, { _, e -> throw e })
        assertEquals(100, progress.last())
        assertEquals(listOf("notes.txt", "txt", 20000), listOf(answer.name, answer.extension, answer.size))
    }

    @Test
    fun streamEmitsOneEventPerDataLine() = runBlocking {
        val app = InMemoryApp(url)
        // The app's setting (two documents, model vault-mini) and its two emails shape the three
        // expected lines: one header line, then one per document.
        val events = ServiceManagers.officeVaultManager(Application(), url, app).stream("march invoice")!!.toList()
        assertEquals(
            listOf("vault-mini read 2 mailbox(es) for: march invoice", "document 1 of 2 matches \"march invoice\"",
                "document 2 of 2 matches \"march invoice\""),
            events.map { it.text })
    }
}
