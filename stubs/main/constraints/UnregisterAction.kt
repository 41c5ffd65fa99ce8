// Plain stand-in for work-runtime's awaitClose { tryUnregister() } lambda.
package constraints

class UnregisterAction(private val registration: NetworkCallbackRegistration) : () -> Unit {
    override fun invoke() {
        registration.invoke()
    }
}
