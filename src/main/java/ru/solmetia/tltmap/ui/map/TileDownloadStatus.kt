/*
 * Stage of the offline tile download: not started, running or finished.
 */
package ru.solmetia.tltmap.ui.map

enum class TileDownloadStatus { IDLE, DOWNLOADING, DONE }
