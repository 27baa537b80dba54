/*
 * Base activity for translation screens that swaps in a localized context before attaching, using
 * the host app's language list loaded by reflection, and keeps the unmodified context if any step
 * throws. It shows the action-bar up arrow and handles three menu items: going up, opening a web
 * page, and confirming before passing the positive click to DialogClickListener; other items go to
 * the superclass.
 */
package it.lannono.translatortoolx.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import locale.FaqLocaleResolver
import locale.FaqLocale
import it.lannono.androidutilsx.ui.MyActivity
import it.lannono.arducontroller.huawei.R
import app.listeners.DialogClickListener

abstract class GeneralActivityTraduzioni : MyActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Final, so subclasses cannot bypass the locale setup.
     */
    final override fun attachBaseContext(newBase: Context) {
        var modifiedContext = newBase

        try {
            // The language list lives in the host app's "<package>.utils.Lingue" class
            val aClass = Class.forName(newBase.packageName + ".utils.Lingue")
            // Invoked with a null receiver, so getValues must be static; a missing class or method
            // throws and is caught below.
            val method = aClass.getMethod("getValues")
            // The element type is unchecked here, so a list of other types would fail only later,
            // when used.
            val lingue = method.invoke(null) as List<FaqLocale>

            modifiedContext = FaqLocaleResolver(newBase, lingue).createLocalizedContext()
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Impossibile cambiare la lingua!")
            e.printStackTrace()
        }

        // Runs on both paths, so the activity still attaches with the plain context when
        // localization fails.
        super.attachBaseContext(modifiedContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The up arrow this shows sends android.R.id.home, which finishes the activity below.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val consumed: Boolean
        if (item.itemId == android.R.id.home) {
            finish()
            consumed = true
        } else if (item.itemId == R.id.vecchiaPaginaTraduzione) {
            val url = getString(R.string.tr_pagina_traduzione)
            val pageIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                startActivity(pageIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Browser not found", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this, "Browser error", Toast.LENGTH_SHORT).show()
            }

            consumed = true
        } else if (item.itemId == R.id.cancellaTuttiDati) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(R.string.tr_cancella_tutti_dati)
            alertDialog.setMessage(R.string.tr_cancella_tutti_dati_msg)
            alertDialog.setPositiveButton(android.R.string.ok, DialogClickListener(this, 7))
            // A null listener lets Cancel just dismiss the dialog.
            alertDialog.setNegativeButton(android.R.string.cancel, null)
            alertDialog.create().show()
            consumed = true
        } else {
            consumed = super.onOptionsItemSelected(item)
        }
        return consumed
    }
}
