// Stand-in for kotlin.KotlinNothingValueException (internal to Kotlin code, so made reflectively): r_2() is
// KotlinNothingValueException().
package j5

fun r_2(): Throwable =
    Class.forName("kotlin.KotlinNothingValueException").getDeclaredConstructor().newInstance() as Throwable
