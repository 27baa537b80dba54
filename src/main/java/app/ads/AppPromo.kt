/*
 * Serializable promo entry holding resource ids and a target package name.
 */
package app.ads

import java.io.Serializable

class AppPromo(
    val titleRes: Int,
    val descriptionRes: Int,
    val iconRes: Int,
    val bannerRes: Int,
    val packageName: String,
) : Serializable
