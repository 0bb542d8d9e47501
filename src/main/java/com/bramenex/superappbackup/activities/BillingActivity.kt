package com.bramenex.superappbackup.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.bramenex.superappbackup.R
import com.bramenex.superappbackup.utils.FbConfigRemote
import com.bramenex.superappbackup.utils.Security
import com.bramenex.superappbackup.utils.SharePrefUtils
import com.bramenex.superappbackup.utils.SharePrefUtils.IS_FREE
import com.bramenex.superappbackup.utils.SharePrefUtils.NOT_BILLING
import com.bramenex.superappbackup.utils.SharePrefUtils.PURCHASE
import com.bramenex.superappbackup.utils.SharePrefUtils.STATUS_PURCHASE
import com.google.firebase.analytics.FirebaseAnalytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BillingActivity : AppCompatActivity(), BillingClientStateListener {

    private lateinit var storeBillingClient: BillingClient
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var listSku: ArrayList<SkuDetails> = ArrayList()
    val FREE: String = FbConfigRemote.getInstance().config.getString("free_key")
    val PAY: String = FbConfigRemote.getInstance().config.getString("pay_key")
    val LIST_SKUS: List<String> = listOf(FREE,PAY)
    var count = 0
    var showMain = false
    var isShowDialog = false
    internal var countryRate: String = ""
    internal var countryCheck: Array<String> = countryRate.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
    internal var count123 = 0

    override fun onBillingServiceDisconnected() {
        if (!showMain)
            startActivity(Intent(this, MainActivity::class.java))
        finish()
        SharePrefUtils.putStringValue(STATUS_PURCHASE, NOT_BILLING, this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult?) {
        when (billingResult!!.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                listSku = querySkuDetailsAsync(LIST_SKUS)
                Log.e("list",listSku.size.toString())
                Log.e("list1",FREE)
                Log.e("list2",PAY)

                queryPurchasesAsync(this, storeBillingClient)
                initViewMain()
            }
        }
    }

    private fun initViewMain() {
        setContentView(R.layout.activity_billing)
        Handler().postDelayed({
            (findViewById<AppCompatImageView>(R.id.imgCancel)).visibility = View.VISIBLE
            (findViewById<AppCompatImageView>(R.id.imgCancel)).setOnClickListener {
                if (count == 0) {
                    count = 1
                    showDialogBill()
                } else {
                    if (!showMain)
                        startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
                SharePrefUtils.putStringValue(STATUS_PURCHASE, NOT_BILLING, this)
            }
        }, 5000)

        findViewById<TextView>(R.id.txtPurchase).setOnClickListener {
            launchBillingFlow(storeBillingClient, this, listSku[1])
            putEvent(firebaseAnalytics!!,"ClickPaid")
        }

        findViewById<ImageView>(R.id.imgFreeBilling).setOnClickListener {
            if (!SharePrefUtils.getBooleanValue(SharePrefUtils.IS_FREE, this)) {
                putEvent(firebaseAnalytics!!,"ClickFree")
                launchBillingFlow(storeBillingClient, this, listSku[0])
            } else {
                putEvent(firebaseAnalytics!!,"ClickFreePaid")
                launchBillingFlow(storeBillingClient, this, listSku[1])
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        try {
            showMain = intent.extras!!.getBoolean("showMain", false)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        if (!showMain) {
            countryRate = FbConfigRemote.getInstance().config.getString("rate")
            countryCheck = countryRate.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

            count123 = SharePrefUtils.getIntValue(SharePrefUtils.COUNT_SUCCESS, this)
            SharePrefUtils.putIntValue(SharePrefUtils.COUNT_SUCCESS, ++count123, this)

            for (element in countryCheck) {
                if (getDeviceCountryCode(this) == element) {
                    if (count123 <= 3) {
                        if (!SharePrefUtils.getBooleanValue(SharePrefUtils.RATE_COUNTRY, this)) {
                            startActivity(Intent(this, MainActivity::class.java).putExtra("123", true))
                            finish()
                        }
                    } else {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                    SharePrefUtils.putStringValue(STATUS_PURCHASE, PURCHASE, this)
                }
            }
        }

        storeBillingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases().setListener { billingResult, mutableList ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                        if (!storeBillingClient.isReady) storeBillingClient.startConnection(this)
                        return@setListener
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        if (count == 0) {
                            count = 1
                            showDialogBill()
                        }
                        SharePrefUtils.putStringValue(STATUS_PURCHASE, NOT_BILLING, this)
                    }
                    BillingClient.BillingResponseCode.OK -> {
                        if (mutableList != null) processPurchases(storeBillingClient, mutableList.toSet())
                    }
                    BillingClient.BillingResponseCode.ERROR -> {
                        if (count == 0) {
                            count = 1
                            showDialogBill()
                        }
                        SharePrefUtils.putStringValue(STATUS_PURCHASE, NOT_BILLING, this)
                    }
                    else -> {}
                }
            }.build()

        if (!storeBillingClient.isReady)
            storeBillingClient.startConnection(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        storeBillingClient.endConnection()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        if (!showMain)
            startActivity(Intent(this,MainActivity::class.java))
        SharePrefUtils.putStringValue(STATUS_PURCHASE, NOT_BILLING, this)
    }

    private fun querySkuDetailsAsync(skuList: List<String>): ArrayList<SkuDetails> {
        val list = arrayListOf<SkuDetails>()

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        // The list is filled asynchronously once the query returns
        storeBillingClient.querySkuDetailsAsync(params) { result, skuDetailsList ->
            when {
                result.responseCode == BillingClient.BillingResponseCode.OK -> {
                    if (skuDetailsList!!.isNotEmpty()) {
                        for (i in skuDetailsList) {
                            list.add(i)
                        }
                    }
                }
            }
        }
        return list
    }

    fun showDialogBill() {
        isShowDialog = true

        findViewById<ImageView>(R.id.imgFreeBilling).isEnabled = false

        findViewById<TextView>(R.id.txtPurchase).isEnabled = false

        findViewById<ConstraintLayout>(R.id.dialogBilling).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtCancel).paintFlags = findViewById<TextView>(R.id.txtCancel).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            finish()
            if (!showMain)
                startActivity(Intent(this, MainActivity::class.java))
        }
        findViewById<ImageView>(R.id.imgFreeDialogBilling).setOnClickListener {
            if (!SharePrefUtils.getBooleanValue(IS_FREE, this)) {
                putEvent(firebaseAnalytics!!,"ClickFreeSpecial")
                launchBillingFlow(storeBillingClient, this, listSku[0])
            } else {
                putEvent(firebaseAnalytics!!,"ClickFreePaidSpecial")
                launchBillingFlow(storeBillingClient, this, listSku[1])
            }
        }
    }


    private fun processPurchases(playStoreBillingClient: BillingClient, purchasesResult: Set<Purchase>) =
        CoroutineScope(Job() + Dispatchers.IO).launch {
            val validPurchases = HashSet<Purchase>(purchasesResult.size)
            purchasesResult.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(purchase)) {
                    validPurchases.add(purchase)
                    when(purchase.sku) {
                        FREE -> {
                            if (isShowDialog) {
                                putEvent(firebaseAnalytics!!,"FreeSpecial")
                            } else {
                                putEvent(firebaseAnalytics!!,"Free")
                            }
                            SharePrefUtils.putStringValue(SharePrefUtils.STATUS_PURCHASE, SharePrefUtils.FREE, this@BillingActivity)
                            SharePrefUtils.putBooleanValue(IS_FREE, true, this@BillingActivity)
                            if (!showMain)
                                startActivity(Intent(this@BillingActivity,MainActivity::class.java))
                            finish()
                        }
                        PAY -> {
                            if (isShowDialog) {
                                if (!SharePrefUtils.getBooleanValue(SharePrefUtils.IS_FREE, this@BillingActivity)) {
                                    putEvent(firebaseAnalytics!!, "PaidSpecial")
                                } else {
                                    putEvent(firebaseAnalytics!!, "PaidTrialSpecial")
                                }
                            } else {
                                if (!SharePrefUtils.getBooleanValue(SharePrefUtils.IS_FREE, this@BillingActivity)) {
                                    putEvent(firebaseAnalytics!!, "Paid")
                                } else {
                                    putEvent(firebaseAnalytics!!, "PaidTrial")
                                }
                            }
                            SharePrefUtils.putStringValue(STATUS_PURCHASE, PURCHASE, this@BillingActivity)
                            if (!showMain)
                                startActivity(Intent(this@BillingActivity,MainActivity::class.java))
                            finish()
                        }
                    }


                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams) {

                        }
                    }
                }
            }
        }

    fun putEvent(firebaseAnalytics: FirebaseAnalytics, event: String) {
        val params = Bundle()
        params.putString(event, event)
        firebaseAnalytics.logEvent(event, params)
    }

    fun isSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchase(
            Security.BASE_64_ENCODED_PUBLIC_KEY,
            purchase.originalJson,
            purchase.signature
        )
    }

    fun launchBillingFlow(playStoreBillingClient: BillingClient, activity: Activity, skuDetails: SkuDetails) {
        playStoreBillingClient.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        )
    }

    fun queryPurchasesAsync(activity: Activity, playStoreBillingClient: BillingClient) {
        val purchasesResult = HashSet<Purchase>()
        val result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
        result?.purchasesList?.apply { purchasesResult.addAll(this) }

        CoroutineScope(Job() + Dispatchers.IO).launch {
            purchasesResult.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(purchase)) {
                    activity.finish()
                    if (!showMain)
                        startActivity(Intent(this@BillingActivity,MainActivity::class.java))
                    when(purchase.sku) {
                        FREE -> SharePrefUtils.putStringValue(SharePrefUtils.STATUS_PURCHASE, SharePrefUtils.FREE, activity)
                        PAY -> SharePrefUtils.putStringValue(SharePrefUtils.STATUS_PURCHASE, SharePrefUtils.PURCHASE, activity)
                    }
                }
                else {
                    SharePrefUtils.putStringValue(STATUS_PURCHASE, NOT_BILLING, activity)
                }
            }
        }
    }

    private fun getDeviceCountryCode(context: Context): String {
        var countryCode: String?
        // try to get country code from TelephonyManager service
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // query first getSimCountryIso()
        countryCode = tm.simCountryIso
        if (countryCode != null && countryCode.length == 2) return countryCode.toLowerCase()
        // CDMA devices skip the network country check
        if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
            countryCode = tm.networkCountryIso
        }
        if (countryCode != null && countryCode.length == 2) return countryCode.toLowerCase()
        // fall back to the device locale
        val deviceCountry: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0].country
        } else {
            context.resources.configuration.locale.country
        }
        return if (deviceCountry != null && deviceCountry.length == 2) deviceCountry.toLowerCase()
        else ""
    }
}
