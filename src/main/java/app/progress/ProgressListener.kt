package app.progress

/**OkHttp [ResponseBody]下载监听*/
interface ProgressListener {
  /**
   * 进度回调
   * @param bytesRead       当前读取字节数
   * @param contentLength   总字节数
   * @param done            是否读取完毕
   * */
    fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
}
