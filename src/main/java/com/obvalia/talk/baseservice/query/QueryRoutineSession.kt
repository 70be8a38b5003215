package com.obvalia.talk.baseservice.query

import com.obvalia.network.HttpTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * Runs a batch of queries at once and tells its listener when all of them have finished. Each
 * query's callback runs on the main thread as its answer arrives; the listener's onComplete runs
 * after the last one.
 */
class QueryRoutineSession private constructor(
    private val queries: List<Query>,
    private val listener: CoroutineQueryListener?
) {

    private class Query(val path: String, val params: JSONObject, val callback: (HttpTask) -> Unit)

    private fun start() {
        scope.launch {
            queries.map { query ->
                async {
                    val task = run(query)
                    query.callback(task)
                }
            }.awaitAll()
            listener?.onComplete()
        }
    }

    private suspend fun run(query: Query): HttpTask = suspendCancellableCoroutine { continuation ->
        val task = HttpTaskBuilder(query.path)
            .setParams(query.params)
            .setListener { finished -> continuation.resume(finished) }
            .execute()
        continuation.invokeOnCancellation { task.cancel() }
    }

    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        /**
         * Collects queries; [start] sends every query added since the last start as one session.
         */
        class Builder(private val listener: CoroutineQueryListener?) {

            private val queries = ArrayList<Query>()

            fun request(path: String, params: JSONObject, callback: (HttpTask) -> Unit): Builder {
                queries.add(Query(path, params, callback))
                return this
            }

            fun start() {
                val batch = ArrayList(queries)
                queries.clear()
                QueryRoutineSession(batch, listener).start()
            }
        }
    }
}
