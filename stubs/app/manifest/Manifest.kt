// Stand-in for the reading-system SDK: the names its audiobook metadata builder uses for the publication-manifest model in manifest/.
package app.manifest

typealias Contributor = manifest.Contributor

typealias LinkedResource = manifest.LinkedResource

typealias LocalizedString = manifest.LocalizedString

typealias ManifestData = manifest.ManifestData

typealias TextDirection = manifest.TextDirection
