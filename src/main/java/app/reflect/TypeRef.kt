/*
 * Names a Kotlin class reference limited to ViewModel and its subtypes.
 */
package app.reflect

import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

typealias TypeRef = KClass<out ViewModel>
