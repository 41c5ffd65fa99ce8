// Stand-in for kotlin.Result (a value class Java cannot construct): box(value) is Result.box-impl(value), value being the raw result (a value or a Result.Failure).
package l4

class ResultWrapper private constructor() {
    companion object {
        @JvmStatic
        fun box(value: Any?): Any = Result.success(value)
    }
}
