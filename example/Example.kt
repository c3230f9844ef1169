/*
 * Runs each library job once against the server whose address is the first argument: a token
 * refresh, workspace provisioning, a DirectCloud folder list and upload, and a streamed vault
 * answer. InMemoryApp plays every app-side interface at once and returns itself for each
 * repository. A token that updateNFALToken stores is therefore what later findNFALToken calls
 * return. That is why the refresh runs first.
 */
package example

import android.app.Application
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.model.AiAnswerSetting
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileUploadRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FolderListRequest
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.repository.WorkspaceRepository
import com.brivirix.service.ServiceManagers
import com.brivirix.service.api.graph.NFALRefreshPlatformTokenService
import com.brivirix.service.api.workspace.NFALProvisioningWorkspaceService
import java.io.File
import kotlin.system.exitProcess

/** The app's part: one workspace account, its stored token, its emails and its AI answer setting, in memory. */
class InMemoryApp(
    url: String,
    override val isConnectDev: Boolean = true,
    var token: NFALToken = NFALToken("access-0", "refresh-0", 3600, "2", null),
    var workspaceAccount: AccountEntity? = AccountEntity("mina@example.com"),
    var emails: List<String> = listOf("mina@example.com", "mina.park@example.com"),
) : DomainFactory, NFALManager, WorkspaceRepository, AccountRepository, PreferenceRepository {
    /**
     * url must already end with "/" (main adds one), or "graphql" would be glued onto the last
     * path segment.
     */
    override val platformUrl = url + "graphql"
    override val nfalManager get() = this
    override val accountRepository get() = this
    override val preferenceRepository get() = this
    override val workspaceRepository get() = this
    /**
     * Ignores the account and answers the one current token, which updateNFALToken replaces; this
     * is how a refreshed token reaches later calls.
     */
    override fun findNFALToken(account: AccountEntity) = token
    override fun updateNFALToken(token: NFALToken) { this.token = token }
    override fun getAccountEmails() = emails
    override fun getWorkspaceAccountOrNull() = workspaceAccount
    override fun getAiAnswerSetting() = AiAnswerSetting(2, "vault-mini")
}

/**
 * Opens a fresh stream on each call, so the upload body can be written more than once; length is 0
 * for a file that does not exist.
 */
class LocalFile(private val file: File) : IFile {
    override val length get() = file.length()
    override fun openInputStream() = file.inputStream()
}

suspend fun main(args: Array<String>) {
    // Normalizes the base address to exactly one trailing slash, which Retrofit's baseUrl requires
    // and platformUrl assumes; args[0] must be present.
    val url = args[0].removeSuffix("/") + "/"
    val app = InMemoryApp(url)
    val account = app.workspaceAccount!!
    // Kept so the printed pair shows whether the refresh stored a new token in app.token.
    val before = app.token
    NFALRefreshPlatformTokenService(account, app).call()
    println("stored token: $before -> ${app.token}")
    println("provisioning: " + NFALProvisioningWorkspaceService(Application(), url, app).execute(account, Unit))
    val cloud = ServiceManagers.directCloudManager(url, "en")
    println("folders of root: " + cloud.folderList(FolderListRequest("root")))
    // Holds 34000 bytes (2000 copies of a 17-character line) and is deleted when the JVM exits;
    // with full 8192-byte reads the percents run 24, 48, 72, 96, 100.
    val file = File.createTempFile("report", ".txt").apply { writeText("quarterly report\n".repeat(2000)); deleteOnExit() }
    val uploaded = cloud.uploadFile(FileUploadRequest("root-1", "report.txt", LocalFile(file)),
        { _, percent -> println("upload progress $percent%") }, { _, e -> println("upload failed: $e") })
    println("uploaded: $uploaded")
    // The !! fails when stream returns null; collect prints each answer piece as it arrives.
    ServiceManagers.officeVaultManager(Application(), url, app).stream("invoice from March")!!
        .collect { println("answer: ${it.text}") }
    // Ends the JVM at once, whatever threads the HTTP clients still hold.
    exitProcess(0)
}
