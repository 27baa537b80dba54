/*
 * Abstract type that adds no members of its own to the supertypes u0_2 and y.
 */
package app.crash

import t3.u0_2
import t3.y

abstract class ExceptionHandlerBase : u0_2(), y
