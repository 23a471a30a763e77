/*
 * Shared singleton function objects that return their argument, return true or null, or do nothing
 * for one to three arguments, so callers reuse one instance instead of new lambdas.
 */
package app.lambda

object LambdaHolder {
    /**
     * Same instance as TrueFunction, under a shorter name.
     */
    val alwaysTrue = TrueFunction

    val noOp3 = UnitFunction3

    object IdentityFunction : (Any?) -> Any? {
        override fun invoke(value: Any?): Any? = value
    }

    object TrueFunction : (Any?) -> Boolean {
        override fun invoke(value: Any?): Boolean = true
    }

    object NullFunction : (Any?) -> Any? {
        override fun invoke(value: Any?): Any? = null
    }

    object UnitFunction1 : (Any?) -> Unit {
        override fun invoke(value: Any?) {}
    }

    object UnitFunction2 : (Any?, Any?) -> Unit {
        override fun invoke(first: Any?, second: Any?) {}
    }

    object UnitFunction3 : (Any?, Any?, Any?) -> Unit {
        override fun invoke(a: Any?, b: Any?, c: Any?) {}
    }
}
