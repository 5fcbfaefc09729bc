/*
 * The aliases give reader-state and selection-event types their app.model names. They are the same
 * types, so values pass between both names without conversion.
 */
package app.model

import app.reader.state.ReaderAnnotationCustomData
import app.reader.state.ReadingSessionInfo
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData

// The app.model names that app.di reads these types by.

typealias AnnotationCustomData = ReaderAnnotationCustomData

typealias ReadingSessionData = ReadingSessionInfo

typealias SelectionInfo = SelectionChangedEngineEventData
