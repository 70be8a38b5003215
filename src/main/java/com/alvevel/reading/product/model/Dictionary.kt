/*
 * Sends a lookup for one string to the dictionary query endpoint and passes the result or an error
 * message to an optional listener. The listener set on the builder checks the task's success flag,
 * then parses the nested response data into a DictionaryQueryResult.
 */
package com.alvevel.reading.product.model

import com.obvalia.talk.baseservice.query.HttpTaskBuilder

class Dictionary {
    interface OnQureyFinished {
        fun onQueryFinished(result: DictionaryQueryResult)
        fun onQueryFailed(errMsg: String?)
    }

    companion object {
        /**
         * A null listener still sends the request, but the response is then dropped.
         */
        fun query(str: String, finished: OnQureyFinished?) {
            HttpTaskBuilder("/dictionary/query")
                .addParam("q", str)
                .setListener { httpTask ->
                    if (httpTask.result.success) {
                        finished?.let {
                            val result = DictionaryQueryResult()
                            // Only the info object under ent is parsed; if either key is missing,
                            // parse receives null.
                            it.onQueryFinished(result.parse(httpTask.result.data?.optJSONObject("ent")?.optJSONObject("info")))
                        }
                    } else {
                        finished?.let { it.onQueryFailed(httpTask.result.errorMessage()) }
                    }
                }
                .execute()
        }
    }
}
