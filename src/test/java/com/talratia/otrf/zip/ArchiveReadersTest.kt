package com.talratia.otrf.zip

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The risk SDK's archive readers over APK-like zip files. */
@RunWith(RobolectricTestRunner::class)
class ArchiveReadersTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val manifest = "<manifest package=\"a.b\"/>".repeat(20).toByteArray()
    private val dex = ByteArray(300) { (it % 7).toByte() }

    private fun apk(): File {
        val file = folder.newFile("app.apk")
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
            zip.write(manifest)
            val stored = ZipEntry("classes.dex").apply {
                method = ZipEntry.STORED
                size = dex.size.toLong()
                crc = CRC32().apply { update(dex) }.value
            }
            zip.putNextEntry(stored)
            zip.write(dex)
        }
        return file
    }

    @Test
    fun zipReaderReadsDeflatedAndStoredEntries() {
        val archive = ZipFileArchive()
        assertTrue(archive.load(apk().path))

        assertEquals(listOf("AndroidManifest.xml", "classes.dex"), archive.entries.toList().map { it.name })
        assertArrayEquals(manifest, archive.getInputStream(archive.getEntry("AndroidManifest.xml")).readBytes())
        assertArrayEquals(dex, archive.getInputStream(archive.getEntry("classes.dex")).readBytes())
        archive.close()
    }

    @Test
    fun openerUsesThePlatformReaderAndRefusesOtherFiles() {
        val raw = ArchiveOpener.openArchive(apk().path, true)
        assertTrue(raw is RawArchive)
        assertArrayEquals(dex, raw!!.getInputStream(raw.getEntry("classes.dex")).readBytes())

        val notZip = folder.newFile("not.apk").apply { writeText("plain text, no zip records") }
        assertNull(ArchiveOpener.openArchive(notZip.path, true))
        assertNull(ArchiveOpener.openArchive(File(folder.root, "missing.apk").path, true))
        assertFalse(ZipFileArchive().load(notZip.path))
    }
}
