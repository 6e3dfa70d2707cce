/*
 * Checks the smaller DispatchHolder roles: rendering a parameter list, two-way enum conversion,
 * building through a Registry, holding a model, and an empty reference table. The constructor form
 * used decides each role.
 */
package app.core

import model.Model
import node.Node
import options.Options
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import products.NamedProduct
import refs.ReferenceArray
import registry.Registry
import java.lang.ref.ReferenceQueue
import java.security.GeneralSecurityException

@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {
    private enum class Color { RED, BLUE }

    @Test
    fun parameterListRendersTargetAndEntriesInOrder() {
        val holder = DispatchHolder(Model())
        holder.addParam(1, "a")
        holder.addParam(2, "b")
        holder.addParam(3, "a")
        // Entries keep insertion order and duplicates after the target's simple class name; the
        // no-argument form falls back to Object.toString.
        assertEquals("Model{a=1, b=2, a=3}", holder.toString())
        assertTrue(DispatchHolder().toString().startsWith("app.core.DispatchHolder@"))
    }

    @Test
    fun enumConversionMapsBothWaysAndRejectsMissingValues() {
        val holder = DispatchHolder(1, mapOf(Color.RED to 7), mapOf(7 to Color.RED), false)
        assertEquals(7, holder.convertEnumToProto(Color.RED))
        assertEquals(Color.RED, holder.convertToEnum(7))
        // Missing keys throw GeneralSecurityException. In the enum-to-proto direction the message
        // says proto enum and names the constant.
        val proto = assertThrows(GeneralSecurityException::class.java) { holder.convertEnumToProto(Color.BLUE) }
        assertEquals("Unable to convert proto enum: BLUE", proto.message)
        val enum = assertThrows(GeneralSecurityException::class.java) { holder.convertToEnum(9) }
        assertEquals("Unable to convert object enum: 9", enum.message)
    }

    @Test
    fun builderReturnsTheRegistrysProduct() {
        val registry = Registry()
        val product = DispatchHolder(2, registry, "p", false).build() as NamedProduct
        assertEquals("p", product.name)
        assertSame(Options.DEFAULT, product.options)
        // A second holder on the same registry and name gets the cached product, not a new one.
        assertSame(product, DispatchHolder(2, registry, "p", false).build())
    }

    @Test
    fun modelStateIsTheGivenModel() {
        val model = Model()
        assertSame(model, DispatchHolder(Node(), model).getCurrentState())
    }

    @Test
    fun referenceHolderHoldsSixteenEmptySlotsAndAQueue() {
        val holder = DispatchHolder()
        val refs = holder.payload as ReferenceArray
        // The no-argument holder starts with 16 empty reference slots and a ReferenceQueue as its
        // target.
        assertEquals(16, refs.array.size)
        assertTrue(refs.array.all { it == null })
        assertTrue(holder.target is ReferenceQueue<*>)
    }
}
