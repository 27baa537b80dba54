/*
 * Opens ActivityInternalInterstitial with one promotion picked at random from the apps given to
 * the constructor. Each promotion becomes an AppPromo whose package name depends on huawei. It is
 * passed to the activity as a Serializable extra. After the activity starts, the optional
 * DismissListener is notified. InterstitialManager sets that listener to ReloadOnDismiss, which
 * triggers the next ad load.
 */
package app.ads

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import it.lannono.arducontroller.huawei.R
import it.lannono.firebaseutilsx.ActivityInternalInterstitial
import kotlin.random.Random

class InterstitialLauncher(
    vararg intapps: App,
) {

    enum class App {
        ELECTRICAL_CALCULATIONS,
        LIGHTING_CALCULATIONS,
        ELECTRICAL_COST,
        COMPUTER_SCIENCE_CALCULATIONS,
        PV_CALCULATIONS,
        RASP_CONTROLLER,
    }

    /**
     * This keeps the vararg array in the order and with the duplicates given. For example, passing
     * PV_CALCULATIONS twice and RASP_CONTROLLER once gives PV_CALCULATIONS a 2 in 3 chance of
     * being picked.
     */
    @Suppress("PrivatePropertyName")
    private val interstitials = intapps

    /**
     * True: verranno consigliate le versioni Huawei delle app consigliate
     * False: verranno consigliate le versioni Google Play delle app consigliate
     */
    var huawei: Boolean = false

    /**
     * requestInterstitial replaces this listener with a ReloadOnDismiss on each request it starts.
     */
    var onDismissListener: DismissListener? = null

    interface DismissListener {
        fun onDismissed()
    }

    /**
     * If no apps were passed, the list size is 0 and Random.nextInt throws
     * IllegalArgumentException.
     */
    fun show(activity: FragmentActivity) {
        val intent = Intent(activity, ActivityInternalInterstitial::class.java)
        // The lookup map is built inside the lambda, so huawei is read when show runs. Changing
        // the flag therefore affects the next call.
        val interstitials = this.interstitials.map {
            mapOf(
                App.ELECTRICAL_CALCULATIONS to AppPromo(
                    R.string.app_electrical_calculations,
                    R.string.app_electrical_calculations_descr,
                    R.drawable.ic_launcher_electrical_calculations,
                    R.drawable.banner_electrical_calculations,
                    if (huawei) "org.appmaker.calcolielettrici.huawei" else "org.appauthor.calcolielettrici",
                ),
                App.LIGHTING_CALCULATIONS to AppPromo(
                    R.string.app_lighting_calculations,
                    R.string.app_lighting_calculations_descr,
                    R.drawable.ic_launcher_lighting_calculations,
                    R.drawable.banner_lighting_calculations,
                    if (huawei) "org.appmaker.calcoliilluminotecnici.huawei" else "org.appauthor.calcoliilluminotecnici",
                ),
                App.ELECTRICAL_COST to AppPromo(
                    R.string.app_electrical_cost,
                    R.string.app_electrical_cost_descr,
                    R.drawable.ic_launcher_electrical_cost,
                    R.drawable.banner_electrical_cost,
                    if (huawei) "org.appmaker.spesaelettrica.huawei" else "org.appauthor.spesaelettrica",
                ),
                App.COMPUTER_SCIENCE_CALCULATIONS to AppPromo(
                    R.string.app_informatic_calculations,
                    R.string.app_informatic_calculations_descr,
                    R.drawable.ic_launcher_informatic_calculations,
                    R.drawable.banner_computer_science_calculations,
                    if (huawei) "org.appmaker.calcoliinformatici.huawei" else "org.appauthor.calcoliinformatici",
                ),
                App.PV_CALCULATIONS to AppPromo(
                    R.string.app_pv_calculations,
                    R.string.app_pv_calculations_descr,
                    R.drawable.ic_launcher_pv_calculations,
                    R.drawable.banner_pv_calculations,
                    if (huawei) "org.appmaker.calcolifotovoltaici.huawei" else "org.appmaker.calcolifotovoltaici",
                ),
                App.RASP_CONTROLLER to AppPromo(
                    R.string.app_raspcontroller,
                    R.string.app_raspcontroller_descr,
                    R.drawable.ic_launcher_raspcontroller,
                    R.drawable.banner_raspcontroller,
                    if (huawei) "org.appmaker.raspcontroller.huawei" else "org.appauthor.raspcontroller",
                ),
            ).getOrElse(it) {
                // The map lookup falls back to this throw when an app has no entry, and the
                // exception reaches the caller of show.
                throw Exception("La map interstitials non contiene l'app \"${it.name}\"")
            }
        }

        val interstitialToShow = interstitials[Random.nextInt(interstitials.size)]
        // AppPromo implements Serializable, which is what lets it travel as an Intent extra under
        // this key.
        intent.putExtra("INTERNAL_INTERSTITIAL", interstitialToShow)
        activity.startActivity(intent)
        // The listener is called as soon as the activity has been started, without waiting for the
        // user to close it.
        onDismissListener?.onDismissed()
    }

    companion object
}
