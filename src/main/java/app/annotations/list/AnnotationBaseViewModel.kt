/*
 * Holds the shared state and edit commands of the reader's annotation screens. Subclasses supply
 * the LiveData sources and the add, remove and select operations. execute and delete act on
 * whatever selectedAnnotation holds at that moment, so a selection has to exist first or they do
 * nothing.
 */
package app.annotations.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.annotations.model.AnnotationColor
import app.annotations.model.AnnotationModel
import app.lifecycle.SingleLiveEvent
import app.reader.ui2.BaseViewModel
import com.telnetro.reader.main.model.ReaderAnnouncement
import com.telnetro.readingsystem.base.Locator

/**
 * The highlights of the reader screen: the publication's list, the ones in view, the one being
 * edited, and where to navigate.
 */
abstract class AnnotationBaseViewModel : BaseViewModel() {
    val navigationEvents = SingleLiveEvent<Locator>()
    /**
     * Read-only view of navigationEvents; both names refer to the same event object.
     */
    val navigationRequest: LiveData<Locator>
        get() = navigationEvents
    val message = SingleLiveEvent<String>()
    val announcement = SingleLiveEvent<ReaderAnnouncement>()

    abstract val annotations: MutableLiveData<List<AnnotationModel>>
    abstract val activeAnnotations: MutableLiveData<List<AnnotationModel>>
    abstract val selectedAnnotation: SingleLiveEvent<AnnotationModel>
    abstract val editRequests: SingleLiveEvent<AnnotationModel>
    abstract val errorMessages: MutableLiveData<List<AnnotationModel>>
    abstract val navigation: LiveData<Locator>

    /** The annotations in view. */
    fun annotations(): LiveData<List<AnnotationModel>> = activeAnnotations

    /** Goes to the annotation at the reading position. */
    abstract fun reload()

    /** Highlights the selection and opens it for editing. */
    abstract fun loadBookmarks()

    abstract fun onAnnotationSelected(value: AnnotationModel)

    abstract fun addAnnotation(annotationModel: AnnotationModel)

    abstract fun removeAnnotation(annotationModel: AnnotationModel)

    /** Saves the note and colour chosen for the selected annotation. */
    fun execute(notes: String, color: AnnotationColor) {
        // Editing goes through addAnnotation. The selected annotation is copied with only its
        // notes and colour replaced, so its id and locator are kept.
        selectedAnnotation.value?.let { addAnnotation(it.copy(notes = notes, color = color)) }
    }

    /** Deletes the selected annotation. */
    fun delete() {
        // When nothing is selected, removeAnnotation is not called.
        selectedAnnotation.value?.let { removeAnnotation(it) }
    }
}
