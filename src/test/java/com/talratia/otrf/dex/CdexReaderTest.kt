package com.talratia.otrf.dex

import com.talratia.otrf.exceptions.UnsupportedDexException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The risk SDK's compact-dex reader over a small file written here. */
@RunWith(RobolectricTestRunner::class)
class CdexReaderTest {

    private fun cdex(magic: String = "cdex001", endianTag: Int = 0x12345678): ByteArray {
        val buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(magic.toByteArray()).put(0)
        buffer.putInt(40, endianTag).putInt(56, 3).putInt(60, 200).putInt(108, 136)
        // class row: type 5, name string 0, methods at row 1; methods row: 2 methods from row 2
        listOf(5, 0, 1, 0, 2, 2, 0, 1, 0, 0, 2, 0).forEachIndexed { i, v -> buffer.putInt(136 + 4 * i, v) }
        listOf("LFoo;", "run", "stop").forEachIndexed { i, text ->
            val at = 220 + 10 * i
            buffer.putInt(200 + 4 * i, at)
            buffer.put(at, text.length.toByte())
            text.toByteArray().forEachIndexed { j, b -> buffer.put(at + 1 + j, b) }
        }
        return buffer.array()
    }

    @Test
    fun readsClassesStringsAndRows() {
        val dex = CdexFile(null, cdex())
        val type = ClassDefinition(dex, 0)

        assertEquals(listOf("LFoo;", "run", "stop"), dex.strings)
        assertEquals("LFoo;", type.name)
        assertEquals(5, type.typeIndex)
        assertEquals(2, type.methods.size)
        assertEquals(136, dex.headerSize)

        val rows = SectionIterator(SectionIndex(2).SectionIndexView(), dex.table, 2, 2)
        assertEquals(listOf(1, 2), listOf(rows.next(), rows.next()))
    }

    @Test
    fun refusesOtherMagicVersionsAndByteOrder() {
        assertThrows(InvalidMagicException::class.java) { CdexFile(null, cdex(magic = "dex\n035")) }
        assertThrows(UnsupportedDexException::class.java) { CdexFile(null, cdex(magic = "cdex002")) }
        assertThrows(UnsupportedDexException::class.java) { CdexFile(null, cdex(endianTag = 0x78563412)) }
    }
}
