/*
 * Inflates its own layout and hands the scanned code from its arguments to QRCodeResolverViewModel
 * once, in onCreate, before any view exists. It then observes the view model's one-shot events. A
 * checkpoint code swaps this fragment for a RecordPatrolFragment in the same container. Resident,
 * family-member and visitor results go back to the host activity as result codes 2, 3 and 1, each
 * with a Parcelable extra, and an invalid code returns 9. Each of those four outcomes finishes the
 * activity.
 */
package com.bralenia.addagatekeeper.codeScanner

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.dataModels.observeEvent
import com.bralenia.addagatekeeper.databinding.FragmentQrCodeResolverBinding
import com.bralenia.addagatekeeper.guardPatrolling.RecordPatrolFragment
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor

class QRCodeResolverFragment : Fragment() {

    private val viewModel by viewModels<QRCodeResolverViewModel>()
    private var viewBinding : FragmentQrCodeResolverBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, which fits none of the view model's patterns
        // and so ends in the invalid-code event.
        val scannedCode = arguments?.getString("scanned_code") ?: ""
        viewModel.resolveCode(scannedCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentQrCodeResolverBinding.inflate(inflater, container,false)
        return viewBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.scannedCheckpoint.observeEvent(viewLifecycleOwner){
            // The remove and the add are committed in one transaction, so the patrol screen takes
            // this fragment's place in flContainer.
            val ft = parentFragmentManager.beginTransaction().remove(this)
            ft.add(R.id.flContainer, RecordPatrolFragment.newInstance(it)).commit()
        }

        viewModel.scannedResident.observeEvent(viewLifecycleOwner){
            // When the payload is null, data stays null and the result carries no extra.
            val data = it?.let { Intent().putExtra("com.bralenia.addagatekeepermodel_data", it as Parcelable) }
            requireActivity().setResult(2, data)
            requireActivity().finish()
        }

        viewModel.scannedResidentFamily.observeEvent(viewLifecycleOwner){
            val data = it?.let { Intent().putExtra("com.bralenia.addagatekeepermodel_data", it as Parcelable) }
            requireActivity().setResult(3, data)
            requireActivity().finish()
        }

        viewModel.scannedVisitor.observeEvent(viewLifecycleOwner){
            // The extra needs an ArrayList, so a list of any other type is copied into a new one
            // first.
            val data = it?.let { Intent().putParcelableArrayListExtra("com.bralenia.addagatekeepermodel_data", (it as? ArrayList<ExpectedVisitor>) ?: ArrayList(it)) }
            requireActivity().setResult(1, data)
            requireActivity().finish()
        }

        viewModel.scannedInvalidQr.observeEvent(viewLifecycleOwner){
            requireActivity().setResult(9)
            requireActivity().finish()
        }
    }

    companion object {
        fun newInstance(code: String) = QRCodeResolverFragment().apply {
            arguments = Bundle().apply {
                putString("scanned_code", code)
            }
        }
    }
}
