package com.cj.video.learn.base.http

class StubExecutor : RequestExecutor {
    override fun execute(request: HttpRequest, url: String, callback: ResponseListener, method: String?, headers: Map<String, String>?, params: Map<String, String>?) {
        TODO("Not yet implemented")
    }

    override fun cancel(request: HttpRequest) {
        TODO("Not yet implemented")
    }

}
