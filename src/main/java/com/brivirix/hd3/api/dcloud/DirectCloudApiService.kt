/*
 * Talks to DirectCloud over Retrofit, listing folders with a URL-encoded form post and uploading
 * files with a multipart post. The file part reports progress while OkHttp writes it. Both calls
 * return the raw Retrofit Response, so a non-2xx status comes back as a value and does not throw;
 * only transport or parsing failures throw. JSON keys map straight onto the snake_case property
 * names of the model classes.
 */
package com.brivirix.hd3.api.dcloud

import com.brivirix.hd3.api.dcloud.model.FileUploadParameters
import com.brivirix.hd3.api.dcloud.model.FolderListParameters
import com.brivirix.hd3.api.dcloud.model.FolderListResponse
import com.brivirix.hd3.api.dcloud.model.UploadFileResponse
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The DirectCloud REST API at [baseUrl]. */
class DirectCloudApiService(baseUrl: String) {
    private interface Api {
        @FormUrlEncoded
        @POST("folders/lists")
        suspend fun getFolderList(@Field("node") node: String, @Field("lang") lang: String): Response<FolderListResponse>

        @Multipart
        @POST("files/upload")
        suspend fun uploadFile(
            @Part("node") node: RequestBody,
            @Part("lang") lang: RequestBody,
            @Part file: MultipartBody.Part
        ): Response<UploadFileResponse>
    }

    /**
     * Built once per service instance; baseUrl must end in "/" or Retrofit's builder throws.
     */
    private val api = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
        .build()
        .create(Api::class.java)

    suspend fun getFolderList(params: FolderListParameters) = api.getFolderList(params.node, params.lang)

    /** An exception during the call goes to [onError] and is rethrown. */
    suspend fun uploadFile(
        params: FileUploadParameters,
        onProgress: (IFile, Int) -> Unit,
        onError: (IFile, Exception) -> Unit
    ): Response<UploadFileResponse> = try {
        val body = ProgressRequestBody(params.file, onProgress)
        api.uploadFile(params.node.toRequestBody(), params.lang.toRequestBody(), MultipartBody.Part.createFormData("file", params.name, body))
    } catch (e: Exception) {
        onError(params.file, e)
        throw e
    }

    /** Reports the percent of [file] written, up to 100, as the request body goes out. */
    private class ProgressRequestBody(val file: IFile, val onProgress: (IFile, Int) -> Unit) : RequestBody() {
        override fun contentType() = "application/octet-stream".toMediaType()

        /**
         * Becomes the file part's Content-Length, so it has to match the bytes the stream yields.
         */
        override fun contentLength() = file.length

        /**
         * Streams the file in 8192-byte chunks and never loads it whole, counting progress on
         * bytes handed to the sink. For a 20000-byte file with full reads the percents are 40, 81,
         * then 100; integer division reaches 100 only when written equals length.
         */
        override fun writeTo(sink: BufferedSink) {
            val buffer = ByteArray(8192)
            var written = 0L
            file.openInputStream().use { input ->
                while (true) {
                    val read = input.read(buffer)
                    // An empty stream ends here before any division by its length.
                    if (read < 0) break
                    sink.write(buffer, 0, read)
                    written += read
                    // written is a Long so multiplying by 100 cannot overflow for files over about
                    // 21 MB.
                    onProgress(file, (written * 100 / file.length).toInt())
                }
            }
        }
    }
}
