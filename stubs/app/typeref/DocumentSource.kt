// Stand-in for the reading-system SDK: the HTML entry page a publication can be found through (app/audiobook/publication/PublicationConstructorParams).
package app.typeref

/** The entry page of a publication; the SDK's loader implements it. */
interface DocumentSource
