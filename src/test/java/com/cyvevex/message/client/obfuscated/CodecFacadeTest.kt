package com.cyvevex.message.client.obfuscated

import com.cyvevex.message.exception.SecureMessagingSDKException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CodecFacadeTest {
    @After
    fun restoreDefaults() = CodecRegistry.configure(0, 1, 2, 3)

    private fun code(block: () -> Unit): Int = try {
        block(); fail("accepted"); 0
    } catch (e: SecureMessagingSDKException) {
        e.errorCode
    }

    @Test
    fun textRoundTripsThroughTheDefaultCodec() {
        val text = "Zahlung an Müller & Co\nBETRAG\tCHF 1'200.50"
        val encoded = CodecFacade.encode(text, CodecRegistry.getDefaultIndex())
        assertEquals("Z%61%68%6C%75%6E%67 %61%6E M%FC%6C%6C%65%72 %26 C%6F&BETRAG=CHF 1%27200%2E50", encoded)
        assertEquals(text, CodecFacade.decode(encoded, 0))
        assertEquals("G%72%FC%DF%65", CodecFacade.encode("Grüße", 1))
        assertEquals("%01", CodecFacade.encode("€", 2))
        assertEquals("€ outside 8 bits", -4861, code { CodecFacade.encode("€", 0) })
    }

    @Test
    fun registryAndEscapesAreChecked() {
        assertEquals("codec 4 is not active by default", -4820, code { CodecFacade.encode("A", 4) })
        assertEquals(-4861, code { CodecFacade.encode("\u0001", 3) })
        assertEquals(-4841, code { CodecFacade.decode("AB%4", 0) })
        assertEquals(-4866, code { CodecRegistry.configure(0, -1, 2, -1) })
        assertEquals(-4867, code { CodecRegistry.configure(-1, -1, -1, -1) })
        CodecRegistry.configure(4, 0, -1, -1)
        assertEquals(4, CodecRegistry.getDefaultIndex())
        assertEquals("Muli", CodecFacade.decode(CodecFacade.encode("Müli", 4), 4))
        assertEquals(-4820, code { CodecRegistry.getActiveIndex(2) })
    }
}
