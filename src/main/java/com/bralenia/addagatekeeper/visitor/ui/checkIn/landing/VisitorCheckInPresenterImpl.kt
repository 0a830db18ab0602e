/*
 * Drives the visitor check-in landing screen: it loads the flat list when a view attaches, then
 * turns each submit into either a visitor-code lookup or a flat-based check-in. A digits-only code
 * of 3 digits is looked up through a direct network callback; 4 or 6 digits go through the visitor
 * repository, or its two-level variant when that mode is on. With no code, the chosen flats are
 * marked waiting and then enriched before the form or a visitor-choice dialog opens. Subscriptions
 * are registered with DisposableManager and observed on mainScheduler, and results reach the view
 * only while it is attached.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.landing

import android.os.Bundle
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.VisitorUtils
import com.bralenia.addagatekeeper.baseElements.BasePresenter
import com.bralenia.addagatekeeper.flat.pojo.Flat
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.repository.flat.FlatRepository
import com.bralenia.addagatekeeper.repository.resident.ResidentRepository
import com.bralenia.addagatekeeper.repository.settings.AddaSettings
import com.bralenia.addagatekeeper.repository.visitor.VisitorRepository
import com.bralenia.addagatekeeper.tasks.DisposableManager
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper
import com.bralenia.addagatekeeper.utils.JsonUtils
import com.bralenia.addagatekeeper.visitor.VisitorHelper
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor
import com.bralenia.addagatekeeper.visitor.pojo.Visitor
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class VisitorCheckInPresenterImpl<V : VisitorCheckInFlatFormView>(private val residentRepository: ResidentRepository,
                                                                  private val mFlatRepository: FlatRepository,
                                                                  private val mVisitorRepository: VisitorRepository,
                                                                  private val mainScheduler: Scheduler)
    : BasePresenter<V>(), VisitorCheckInPresenter<V> {

    /**
     * Signals an empty result inside the OTP chains, so the error handler can show the "for today"
     * message instead of a raw error text.
     */
    class OtpNotFoundException : RuntimeException("OTP not found")

    /**
     * Owned by this presenter: each successful load clears and refills it, and getFlats hands out
     * this same instance, so the adapter sees new contents after notifyFlatsAdapter.
     */
    private val flatList = ArrayList<Flat>()
    /**
     * Guards only the two-level load, so re-attaching while that request is in flight does not
     * start a second one; the plain load runs on every attach.
     */
    private var isFlatLoading = false

    override fun onAttach(view: V) {
        super.onAttach(view)

        if (TwoLevelArchitectureHelper.hasTwoLevelEnabled()) {
            if (!isFlatLoading) {
                loadFlatsForTwoLevelArchitecture()
            }
        } else {
            loadFlats()
        }
    }

    override fun getFlats(): List<Flat> {
        return flatList
    }

    override fun getFlatEntryLimit(): Int {
        // Non-positive settings collapse to -1: a setting of 5 returns 5, while 0 or -3 returns
        // -1.
        return AddaSettings.maxVisitorFlatEntries.takeIf { it > 0 } ?: -1
    }

    override fun processSubmit(checkInFlats: ArrayList<Flat>, visitorCode: String) {
        // Nothing happens when both inputs are empty; if a code is given, the selected flats are
        // ignored.
        if (TextUtils.isEmpty(visitorCode) && checkInFlats.isEmpty()) {
            return
        }

        if(visitorCode.isNotEmpty() ) {
            if (TextUtils.isDigitsOnly(visitorCode)) {
                // Only lengths 3, 4 and 6 are accepted, so "12345" shows "Invalid OTP" even though
                // it is all digits.
                if(visitorCode.length == 4 || visitorCode.length == 6 || visitorCode.length == 3) {
                    if(visitorCode.length == 3) {
                        // toLong cannot fail here because the code is digits-only and at most 6
                        // characters long.
                        getSelfVisitorDetails(visitorCode.toLong())
                    } else {
                        if (TwoLevelArchitectureHelper.hasTwoLevelEnabled()) {
                            resolveVisitorCodeForTwoLevelArchitecture(visitorCode.toLong())
                        } else {
                            resolveVisitorCode(visitorCode)
                        }
                    }
                } else {
                    mvpView?.showMsg("Invalid OTP")
                }
            } else {
                mvpView?.showMsg("Invalid OTP")
            }
        } else {
            // Mutates the caller's Flat objects, so the waiting state travels with them into the
            // form.
            for (flat in checkInFlats) {
                flat.approvalState = VisitorApprovalState.WAITING
            }

            Timber.d("Check In Flats %s", checkInFlats)
            if (checkInFlats.size == 1) {
                // Single Flat case
                val flat = checkInFlats[0]
                // The timestamp is taken in UTC in the "yyyy-MM-dd HH:mm:ss" pattern and is passed
                // to the repository as the current day's reference.
                val todayDate = DateUtils.getCurrentDateStamp("yyyy-MM-dd HH:mm:ss", DateUtils.Timezone.UTC)
                DisposableManager.add(mVisitorRepository
                        .getExpectedVisitors(flat.id, todayDate)
                        .map { visitorList -> filterVisitorsNotSupportingMatch(visitorList) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(mainScheduler)
                        .subscribe({visitors->
                            if(isViewAttached()) {
                                Timber.d("Size %s", visitors.size)
                                // Matching expected visitors open a dialog titled with the flat
                                // name; an empty result, or the error handler below, falls back to
                                // the plain form, so a failed lookup never blocks check-in.
                                if (visitors.size > 0) {
                                    mvpView?.openFragmentDialog(flat.name, visitors, true)
                                } else {
                                    mvpView?.openVisitorCheckInForm(checkInFlats)
                                }
                            }
                        }, {
                            if(isViewAttached()) {
                                mvpView?.openVisitorCheckInForm(checkInFlats)
                            }
                        }))
            } else {
                // Several flats: the loading message stays up until the stream completes or fails.
                mvpView?.showLoading("Please wait. Getting Flats Data")
                // Different flat case
                DisposableManager.add(Observable.fromIterable(checkInFlats)
                        .subscribeOn(Schedulers.io())
                        .filter { flat -> TextUtils.isEmpty(flat.atHomeNumber) }
                        .flatMap { flat: Flat ->
                            residentRepository.getResidentsPriority(flat.id)
                                    .map { residents ->
                                        flat.atHomeNumber = if (residents.isEmpty()) "" else residents[0].getValidNumber()
                                        // Only flats with an empty atHomeNumber reach this step;
                                        // the first resident in the priority list supplies the
                                        // number, and an empty resident list stores "".
                                        flat
                                    }
                        }
                        .observeOn(mainScheduler)
                        .subscribe({ }, {
                            // On error the form still opens, with whatever numbers were filled
                            // before the failure.
                            if(isViewAttached()) {
                                mvpView?.hideLoading()
                                mvpView?.openVisitorCheckInForm(checkInFlats)
                            }
                        }, {
                            // The onNext handler does nothing because flats are updated in place;
                            // the form opens once, after every flat has been processed.
                            if(isViewAttached()) {
                                mvpView?.hideLoading()
                                mvpView?.openVisitorCheckInForm(checkInFlats)
                            }
                        }))
            }
        }
    }

    private fun getSelfVisitorDetails(otp: Long) {
        val obj = JsonObject()
        // The request body is the JSON object {"otp": n} serialised to a string.
        obj.addProperty("otp", otp)

        val networkService = GatekeeperApplication.getInstance().component.networkService
        // A Retrofit callback that is not registered with DisposableManager, so each callback
        // checks view attachment itself.
        networkService.getSelfVisitorDetails(obj.toString()).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if(isViewAttached()) {
                    // A missing body, such as on a non-successful response, shows the HTTP status
                    // message.
                    if (response.body() != null) {
                        val gson = Gson()
                        val visitor = gson.fromJson(response.body()!!.get("visitor"), Visitor::class.java)
                        // The parsed visitor is forced to the VISITOR type and marked contactless
                        // before the form is filled, then the entered code is cleared.
                        visitor.type = VisitorHelper.VisitorType.VISITOR
                        visitor.setContactLess()
                        mvpView?.openVisitorCheckInForm(visitor)
                        mvpView?.clearFormData()
                    } else {
                        mvpView?.showMsg(response.message())
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, throwable: Throwable) {
                if(isViewAttached()) {
                    // A NullPointerException is reported as "no visitor found" rather than as its
                    // own message.
                    if (throwable is NullPointerException) {
                        mvpView?.showMsg("No Visitor found with this OTP")
                    } else {
                        mvpView?.showMsg(throwable.message)
                    }
                }
            }
        })
    }

    /**
     * Several visitors open an untitled choice dialog; one visitor goes straight to the form. The
     * index access requires a non-empty list.
     */
    override fun processVisitorData(visitors: List<Visitor>) {
        if(isViewAttached()) {
            if (visitors.size > 1) {
                mvpView?.openFragmentDialog("", visitors, false)
            } else {
                mvpView?.openVisitorCheckInForm(visitors[0])
            }
        }
    }


    /**
     * Tries the repository first; an empty list or any repository error resumes with the
     * verification service lookup, whose Single is built when the chain is assembled but is
     * subscribed only on that fallback.
     */
    private fun resolveVisitorCode(otp: String) {
        DisposableManager.add(mVisitorRepository
                .getVisitorFromOtp(otp)
                .doOnSuccess {
                    // Throwing here turns an empty repository result into an error, which sends
                    // the chain to the fallback below.
                    if (it.isEmpty()) {
                        throw OtpNotFoundException()
                    }
                }
                .onErrorResumeNext(
                        GatekeeperApplication.getInstance()
                                .component
                                .visitorVerificationService
                                .getExpectedVisitorByOtp(otp)
                                .map {
                                    // Reads the "expectedVisitors" array from the response; a null
                                    // parse result becomes OtpNotFoundException.
                                    JsonUtils
                                            .gsonAdapter
                                            .fromJson<List<ExpectedVisitor>>(
                                                    it.asJsonObject.get("expectedVisitors"),
                                                    object : TypeToken<List<ExpectedVisitor?>?>() {}.type
                                            )
                                            ?: throw OtpNotFoundException()
                                }
                )
                .doOnSuccess {
                    // Applies to whichever source succeeded, so an empty fallback list also ends
                    // as "not found".
                    if (it.isEmpty()) {
                        throw OtpNotFoundException()
                    }
                }
                .filter { isViewAttached }
                .observeOn(mainScheduler)
                .subscribe({data ->
                    if (data.size > 1) {
                        // More than one match opens an untitled dialog with the false flag; a
                        // single match opens the form directly.
                        mvpView?.openFragmentDialog(
                                "",
                                data.map { it.toVisitor() },
                                false
                        )
                    } else {
                        mvpView?.openVisitorCheckInForm(data[0].toVisitor())
                    }
                    // Records a match event whose type comes from the code length, for example "6
                    // digit" for a six-character code.
                    val bundle = Bundle()
                    val messengerType = "${otp.length} digit"
                    bundle.putString("type",messengerType)
                    AnalyticsHelper.getInstance().trackEvent("visitor_otp_matched",bundle)
                }, {
                    // The attachment check is repeated because errors skip the filter placed
                    // before observeOn.
                    if (isViewAttached) {
                        when (it) {
                            is OtpNotFoundException -> mvpView?.showMsg("No Visitor found with this OTP for today")
                            else -> mvpView?.showMsg(it.message)
                        }
                    }
                })
        )
    }

    private fun resolveVisitorCodeForTwoLevelArchitecture(otp: Long) {
        // Makes a single repository call with no fallback source; an empty list is handled in
        // onNext rather than thrown.
        DisposableManager.add(mVisitorRepository.getVisitorFromOtpForTwoLevelArchitecture(otp)
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe({ visitors ->
                    if(isViewAttached()) {
                        if (visitors.isNotEmpty()) {
                            if (visitors.size > 1) {
                                mvpView?.openFragmentDialog(
                                        "",
                                        visitors.map { it.toVisitor() },
                                        false
                                )
                            } else {
                                mvpView?.openVisitorCheckInForm(visitors[0].toVisitor())
                            }
                            val bundle = Bundle()
                            // The length is taken from the Long's decimal text, not from the
                            // submitted string.
                            val messengerType = "${otp.toString().length} digit"
                            bundle.putString("type", messengerType)
                            AnalyticsHelper.getInstance().trackEvent("visitor_otp_matched", bundle)
                        } else {
                            mvpView?.showMsg("No Visitor found with this OTP")
                        }
                    }
                }, {
                    if(isViewAttached()) {
                        // As in the self-visitor path, a NullPointerException is shown as "no
                        // visitor found".
                        if (it is NullPointerException) {
                            mvpView?.showMsg("No Visitor found with this OTP")
                        } else {
                            mvpView?.showMsg(it.message)
                        }
                    }
                }))
    }

    /**
     * The list is replaced even while detached; only the adapter notification depends on an
     * attached view, and errors show their message.
     */
    private fun loadFlats() {
        DisposableManager.add(mFlatRepository.flats
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe({ flats ->
                    flatList.clear()
                    flatList.addAll(flats)
                    if(isViewAttached()) {
                        mvpView?.notifyFlatsAdapter()
                    }
                }, {
                    if(isViewAttached()) {
                        mvpView?.showMsg(it.message)
                    }
                }))
    }

    private fun loadFlatsForTwoLevelArchitecture() {
        // Set before subscribing so that an attach arriving during the request sees the load as in
        // progress.
        isFlatLoading = true
        DisposableManager.add(mFlatRepository.flatsForTwoLevelArchitecture
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe({ flats ->
                    flatList.clear()
                    flatList.addAll(flats)
                    // The flag is cleared once the load finishes, whether it succeeds or fails.
                    isFlatLoading = false
                    if(isViewAttached()) {
                        mvpView?.notifyFlatsAdapter()
                    }
                }, {
                    // Failure only clears the flag, with no message, so the next attach tries
                    // again.
                    isFlatLoading = false
                }))
    }

    /**
     * Keeps only the entries for which isExpectedVisitorMatchingNotSupported returns true for
     * their reason and converts each one to a Visitor; an empty input yields an empty list, which
     * sends the single-flat path to the form.
     */
    private fun filterVisitorsNotSupportingMatch(visitorList: List<ExpectedVisitor>):ArrayList<Visitor>{
        val filteredVisitors = arrayListOf<Visitor>()
        for(visitor in (visitorList)){
            if(VisitorUtils.isExpectedVisitorMatchingNotSupported(visitor.reason)){
                filteredVisitors.add(visitor.toVisitor())
            }
        }
        return filteredVisitors
    }

}
