package app.util


import android.graphics.Bitmap
import android.graphics.Color
import android.view.KeyEvent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.t_2
import com.google.android.gms.internal.measurement.q9_2
import com.velvovik.alvotor.MapAreaMeterActivity
import db.w_2
import h1.o_2
import hb.m_2
import j1.r0_2
import java.net.InetAddress
import java.net.UnknownHostException
import kotlin.math.hypot
import m5.g_2
import ma.j_2
import model.LatLon
import model.MapPoint
import model.Measurement
import model.PointSeries
import n8.f_2
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import qa.c2_2
import qa.k0_2
import tb.e0_2
import u6.s2_2
import u6.u2_2
import v0.r_2
import va.v_2
import w9.l_2
import w9.n
import za.i_2

/**
 * The overrides here return fixed values or do nothing, so one instance can serve the shared
 * INSTANCE, SHARED_A and SHARED_B fields.
 */
open class AppUtils : m_2, ActivityResultCallback<Any?>, f_2, q4.f_2, u6.d_2, s2_2, y3.c_2 {

    override fun c(): Boolean {
        return true
    }

    override fun f(item: String?, uri: String?): String? {
        return null
    }

    override fun a(): Any? {
        u2_2.a_5
        return q9_2.w.a().t()
    }

    override fun onActivityResult(result: Any?) {
        (result as ActivityResult).toString()
        MapAreaMeterActivity.resultHandler.onResult()
    }

    override fun b(hostname: String): List<InetAddress> {
        // A NullPointerException from the lookup is rethrown as UnknownHostException, with the
        // original as its cause, so callers only need to handle the checked lookup failure.
        try {
            val allByName = InetAddress.getAllByName(hostname)
            return l_2.L0(allByName)
        } catch (e: NullPointerException) {
            val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            unknownHostException.initCause(e)
            throw unknownHostException
        }
    }

    override fun setVisibility(visibility: Int) {
        throw NullPointerException()
    }

    override fun shutdown() {
    }

    companion object {

        @JvmField
        val EMPTY_DESCRIPTORS = arrayOf<ab.e>()

        @JvmField
        val INSTANCE = AppUtils()

        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

        @JvmField
        val ATTRS_NAME_ID_TAG = intArrayOf(
            android.R.attr.name,
            android.R.attr.id,
            android.R.attr.tag
        )

        @JvmField
        val ATTRS_NAME_TAG = intArrayOf(
            android.R.attr.name,
            android.R.attr.tag
        )

        @JvmField
        val NO_VALUE_MARKER = g_2(5, "NO_VALUE")

        @JvmField
        val SHARED_A = AppUtils()

        @JvmField
        val SHARED_B = AppUtils()

        @JvmField
        val NO_DECISION_MARKER = g_2(5, "NO_DECISION")

        // Field elements of GF(2^255 - 19) are stored in ten limbs of alternately 26 and 25 bits.
        // For 26 bits at offset 0
        // For 25 bits at offset 26
        // For 26 bits at offset 51
        // For 25 bits at offset 77
        // For 26 bits at offset 102
        // For 25 bits at offset 128
        // For 26 bits at offset 153
        // For 25 bits at offset 179
        // For 26 bits at offset 204
        // For 25 bits at offset 230
        @JvmField
        val BYTE_OFFSETS = intArrayOf(0, 3, 6, 9, 12, 16, 19, 22, 25, 28)

        // Shift amounts
        @JvmField
        val BIT_SHIFTS = intArrayOf(0, 2, 3, 5, 6, 0, 1, 3, 4, 6)

        // Bit masks for limb widths
        @JvmField
        val BIT_MASKS = intArrayOf(
            0x3FFFFFF,  // 26 bits (for even indices)
            0x1FFFFFF // 25 bits (for odds)
        )

        /**
         * Index with (i and 1): 26 for even limbs, 25 for odd. Limb i starts BIT_SHIFTS[i] bits
         * into byte BYTE_OFFSETS[i], e.g. limb 3 at 9*8+5 = 77.
         */
        @JvmField
        val BIT_WIDTHS = intArrayOf(26, 25)

        @JvmField
        val STATE_REG_MARKER = g_2(5, "STATE_REG")

        @JvmField
        val STATE_COMPLETED_MARKER = g_2(5, "STATE_COMPLETED")

        @JvmField
        val STATE_CANCELLED_MARKER = g_2(5, "STATE_CANCELLED")

        @JvmStatic
        fun serializer(module: t_2, type: j_2): za.b_2<*> {
            val serializer = serializerOrNull(module, type, true)
            if (serializer == null) {
                val kClass = kclass(type)
                throw i_2(
                    "Serializer for class '" + kClass.b() +
                            "' is not found.\nMark the class as @Serializable or provide the serializer explicitly."
                )
            }
            return serializer
        }

        @JvmStatic
        fun serializerOrNull(module: t_2, type: j_2, failOnMissing: Boolean): za.b_2<*>? {
            val kClass = kclass(type)
            val isNullable = type.a()
            val typeArguments = type.c()
            val argumentTypes = ArrayList<j_2>(n.T0(typeArguments, 10))
            for (projection in typeArguments) {
                // A null projection type means a star projection, which cannot be given a
                // serializer.
                val argumentType = projection.b
                    ?: throw IllegalArgumentException("Star projections in type arguments are not allowed, but had $type")
                argumentTypes.add(argumentType)
            }
            val cached: za.b_2<*>?
            if (argumentTypes.isEmpty()) {
                cached = if (!isNullable) za.k_2.a_5.a(kClass) else za.k_2.b_4.a(kClass)
            } else {
                var lookup: Any? = (if (!isNullable) za.k_2.c_4 else za.k_2.d_4).a(kClass, argumentTypes)
                // With failOnMissing, a lookup of type v9.i_2.a_2 is dropped so the serializer is
                // built below. Without it, any lookup that v9.i_2.a returns non-null for ends the
                // search with null.
                if (failOnMissing) {
                    if (lookup is v9.i_2.a_2) {
                        lookup = null
                    }
                } else if (v9.i_2.a(lookup) != null) {
                    return null
                }
                cached = lookup as za.b_2<*>?
            }
            if (cached != null) {
                return cached
            }
            val serializer: za.b_2<*>?
            if (argumentTypes.isEmpty()) {
                serializer = module.Q(kClass, w9.t_2.v)
            } else {
                // If any type argument has no serializer, the whole type has none.
                val argumentSerializers = g6.a_2.s0(module, argumentTypes, failOnMissing) ?: return null
                serializer = g6.a_2.m0(kClass, argumentTypes, argumentSerializers)
                    ?: module.Q(kClass, argumentSerializers)
            }
            if (serializer != null) {
                // The nullable wrapper is added only here, after the lookup or build, so it is
                // applied once.
                return if (isNullable) g6.a_2.S(serializer) else serializer
            }
            return null
        }

        // Square operation: result = a^2
        @JvmStatic
        fun squareElement(
            result: LongArray,
            a: LongArray
        ) {
            // Coefficient k collects every a[i]*a[j] with i+j = k. Cross terms appear twice, hence
            // the factor 2. A product of two odd limbs is doubled again because their weights sum
            // one bit above limb i+j, e.g. limb 1 (2^26) squared is 2^52 against limb 2's 2^51.
            val product = LongArray(19)
            val a0 = a[0]
            val a1 = a[1]
            val a2 = a[2]
            val a3 = a[3]
            val a4 = a[4]
            val a5 = a[5]
            val a6 = a[6]
            val a7 = a[7]
            val a8 = a[8]
            val a9 = a[9]
            product[0] = a0 * a0
            product[1] = a1 * (a0 * 2L)
            product[2] = (a2 * a0 + a1 * a1) * 2L
            product[3] = (a3 * a0 + a1 * a2) * 2L
            // a1*a3 gets 4: 2 for the pair and 2 because both limbs are odd.
            product[4] = (a0 * 2L) * a4 + (a1 * 4L * a3 + a2 * a2)
            product[5] = (a5 * a0 + (a1 * a4 + a2 * a3)) * 2L
            product[6] = (a1 * 2L * a5 + (a6 * a0 + (a2 * a4 + a3 * a3))) * 2L
            product[7] = (a7 * a0 + (a1 * a6 + (a2 * a5 + a3 * a4))) * 2L
            product[8] = ((a3 * a5 + a1 * a7) * 2L + (a8 * a0 + a2 * a6)) * 2L + a4 * a4
            product[9] = (a0 * a9 + (a1 * a8 + (a2 * a7 + (a3 * a6 + a4 * a5)))) * 2L
            product[10] = ((a1 * a9 + a3 * a7) * 2L + (a2 * a8 + (a4 * a6 + a5 * a5))) * 2L
            product[11] = (a2 * a9 + (a3 * a8 + (a4 * a7 + a5 * a6))) * 2L
            product[12] = ((a3 * a9 + a5 * a7) * 2L + a4 * a8) * 2L + a6 * a6
            product[13] = (a4 * a9 + (a5 * a8 + a6 * a7)) * 2L
            product[14] = (a5 * 2L * a9 + (a6 * a8 + a7 * a7)) * 2L
            product[15] = (a6 * a9 + a7 * a8) * 2L
            product[16] = a7 * 4L * a9 + a8 * a8
            product[17] = a8 * 2L * a9
            product[18] = 2L * a9 * a9
            reduceToLimbs(product, result)
        }

        // Helper function
        @JvmStatic
        fun subtractElements(
            result: LongArray,
            a: LongArray,
            b: LongArray
        ) {
            // No carry is done, so results may go negative or past the limb widths. A later
            // multiply or square carries them.
            for (i in 0 until 10) {
                result[i] = a[i] - b[i]
            }
        }

        // Helper function
        @JvmStatic
        fun addElements(
            result: LongArray,
            a: LongArray,
            b: LongArray
        ) {
            for (i in 0 until 10) {
                result[i] = a[i] + b[i]
            }
        }

        @JvmStatic
        fun throwMissingFieldException(seenMask: Int, goldenMask: Int, descriptor: ab.e) {
            val missingFields = ArrayList<String>()
            // Bit i of each mask stands for element i of the descriptor. E.g. goldenMask 0b0111
            // and seenMask 0b0101 leave bit 1, so one field name is reported.
            var missingBits = goldenMask and seenMask.inv()
            for (i in 0 until 32) {
                if ((missingBits and 1) != 0) {
                    missingFields.add(descriptor.g(i))
                }
                // ushr shifts in zeros, so the sign bit is tested as field 31 and the loop covers
                // exactly 32 fields.
                missingBits = missingBits ushr 1
            }
            val serialName = descriptor.a()
            val message = if (missingFields.size == 1) {
                "Field '" + missingFields[0] + "' is required for type with serial name '" + serialName +
                        "', but it was missing"
            } else {
                "Fields " + missingFields + " are required for type with serial name '" + serialName +
                        "', but they were missing"
            }
            throw za.c_2(missingFields, message, null)
        }

        @JvmStatic
        fun Collection<*>.toObjectArray(): Array<Any?> {
            val count = this.size
            // Size is only a hint. The loop grows or trims the array if the iterator yields more
            // or fewer elements.
            if (count != 0) {
                val iterator = iterator()
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any?>(count)
                    var index = 0
                    while (true) {
                        val next = index + 1
                        result[index] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) return result
                            // Grows by about 1.5 times, e.g. 10 becomes 15. If the sum overflows
                            // Int, the capacity is capped at 2147483645 instead.
                            var newCapacity = (next * 3 + 1) ushr 1
                            if (newCapacity <= next) {
                                // overflow
                                newCapacity = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            result = result.copyOf(newCapacity)
                        } else if (!iterator.hasNext()) {
                            return result.copyOf(next)
                        }
                        index = next
                    }
                }
            }
            // An empty collection returns the shared EMPTY_ARRAY, so callers must not write into
            // it.
            return EMPTY_ARRAY
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun Collection<*>.copyToArray(array: Array<Any?>): Array<Any?> {
            val count = this.size
            var index = 0
            if (count == 0) {
                if (array.size > 0) array[0] = null
            } else {
                val iterator = iterator()
                if (iterator.hasNext()) {
                    // The given array is reused when it is large enough. Otherwise a new one with
                    // the same component type is made, so the runtime element type is kept.
                    var destination: Array<Any?> =
                        if (count <= array.size) array else java.lang.reflect.Array.newInstance(
                            array.javaClass.componentType,
                            count
                        ) as Array<Any?>
                    while (true) {
                        val next = index + 1
                        destination[index] = iterator.next()
                        if (next >= destination.size) {
                            if (!iterator.hasNext()) return destination
                            var newCapacity = (next * 3 + 1) ushr 1
                            if (newCapacity <= next) {
                                // overflow
                                newCapacity = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            destination = destination.copyOf(newCapacity)
                        } else if (!iterator.hasNext()) {
                            // When the reused array has room left, the slot after the last element
                            // is set to null and the array is returned untrimmed.
                            if (destination === array) {
                                array[next] = null // null-terminate
                                return array
                            }
                            return destination.copyOf(next)
                        }
                        index = next
                    }
                }
                // The size was non-zero but the iterator was empty, so the result is treated as
                // empty.
                if (array.size > 0) array[0] = null
            }
            return array
        }

        @JvmStatic
        fun tileModeToString(tileMode: Int): String = when (tileMode) {
            0 -> "Clamp"
            1 -> "Repeated"
            2 -> "Mirror"
            3 -> "Decal"
            else -> "Unknown"
        }

        // Bits of defaultsMask select the default config, alpha flag and colour space.
        @JvmStatic
        fun createImageBitmap(
            width: Int,
            height: Int,
            config: Int,
            defaultsMask: Int
        ): u0.d_2 {
            var bitmapConfig = config
            var hasAlpha = false
            if ((defaultsMask and 4) != 0) {
                bitmapConfig = 0
            }
            if ((defaultsMask and 8) != 0) {
                hasAlpha = true
            }
            val colorSpace: r_2? = if ((defaultsMask and 0x10) != 0) v0.g_2.c else null
            u0.e.a(bitmapConfig)
            val bitmap: Bitmap = u0.k_2.c(width, height, bitmapConfig, hasAlpha, colorSpace!!)
            return u0.d_2(bitmap)
        }

        @JvmStatic
        fun roundRect(left: Float, top: Float, right: Float, bottom: Float, cornerRadius: Long): t0.e {
            val radius = g6.a_2.f(t0.a_2.b(cornerRadius), t0.a_2.c(cornerRadius))
            return t0.e(left, top, right, bottom, radius, radius, radius, radius)
        }

        @JvmStatic
        fun boundsInParent(
            view: j1.r_2
        ): t0.d_2 {
            val parent = view.b1()
            if (parent != null) {
                // Without a parent, the bounds run from (0,0) to the size, with the width taken
                // from the upper 32 bits of the packed value.
                return parent.l(view, true)
            }
            val size = view.x
            return t0.d_2(0.0f, 0.0f, (size shr 32).toInt().toFloat(), b2.i_2.b(size).toFloat())
        }

        @JvmStatic
        fun boundsInRoot(coordinates: r0_2): t0.d_2 {
            return (findRootCoordinates(coordinates) as r0_2).l(coordinates, true)
        }

        @JvmStatic
        fun ab.e.cachedSerialNames(): Set<String> {
            // This type already keeps its own set of names, so no new set is built.
            if (this is cb.m_2) return this.b()
            val names = HashSet<String>(f())
            val count = f()
            for (i in 0 until count) {
                names.add(g(i))
            }
            return names
        }

        @JvmStatic
        fun toDescriptorArray(typeParametersSerializers: List<ab.e>?): Array<ab.e> {
            val typeParametersSerializersOrNull =
                if (typeParametersSerializers.isNullOrEmpty()) null else typeParametersSerializers
            return typeParametersSerializersOrNull?.toTypedArray() ?: EMPTY_DESCRIPTORS
        }

        // Fully reduces a field element and packs it into 32 little-endian bytes.
        @JvmStatic
        fun packToBytes(h: LongArray): ByteArray {
            // The copy leaves the caller's limbs unchanged. Input limbs may be negative, e.g.
            // after subtractElements or carryReduce.
            val limbs = h.copyOf(10)
            var pass = 0
            while (pass < 2) {
                var i = 0
                while (i < 9) {
                    val limb = limbs[i]
                    val width = BIT_WIDTHS[i and 1]
                    // For a negative limb this is how many 2^width units must be borrowed from the
                    // next limb. E.g. -5 with width 26 gives borrow 1, the limb becomes 67108859
                    // and the next limb drops by 1.
                    val borrow = -(((limb shr 31) and limb) shr width).toInt()
                    limbs[i] = limb + (borrow shl width)
                    i++
                    limbs[i] -= borrow.toLong()
                }
                val top = limbs[9]
                // Limb 9 has no next limb. Its overflow weighs 2^255, which is 19 mod p, so the
                // borrow is taken from limb 0 times 19.
                val topBorrow = -(((top shr 31) and top) shr 25).toInt()
                limbs[9] = top + (topBorrow shl 25)
                limbs[0] -= (topBorrow * 19).toLong()
                pass++
            }
            // After two passes only limb 0 can still be negative, and one more borrow from limb 1
            // fixes it.
            val first = limbs[0]
            val firstBorrow = -(((first shr 31) and first) shr 26).toInt()
            limbs[0] = first + (firstBorrow shl 26)
            limbs[1] -= firstBorrow.toLong()

            // Carry propagation so that each limb fits its bit width
            pass = 0
            // Now that all limbs are non-negative, carries push each limb down to its bit width.
            while (pass < 2) {
                var i = 0
                while (i < 9) {
                    val limb = limbs[i]
                    val parity = i and 1
                    val carry = (limb shr BIT_WIDTHS[parity]).toInt()
                    limbs[i] = limb and BIT_MASKS[parity].toLong()
                    i++
                    limbs[i] += carry.toLong()
                }
                pass++
            }
            val top = limbs[9]
            limbs[9] = top and 0x1ffffffL
            // The carry out of limb 9 wraps to limb 0 times 19, for the same 2^255 = 19 mod p
            // reason.
            limbs[0] += ((top shr 25).toInt() * 19).toLong()

            // Constant-time check: mask is all 1s if the value is >= p, all 0s otherwise
            var mask = ((limbs[0].toInt() - 67108845) shr 31).inv()
            // Limb 0 of p is 2^26 - 19 = 67108845 (0x3ffffed) and every other limb of p is at its
            // maximum. So the value is >= p only when limb 0 reaches 67108845 and limbs 1..9 equal
            // their masks. The folding ANDs keep bit 31 only if all 32 bits of diff are set.
            for (i in 1 until 10) {
                val diff = (limbs[i].toInt() xor BIT_MASKS[i and 1]).inv()
                val mask16 = diff and (diff shl 16)
                val mask8 = mask16 and (mask16 shl 8)
                val mask4 = mask8 and (mask8 shl 4)
                val mask2 = mask4 and (mask4 shl 2)
                mask = mask and ((mask2 and (mask2 shl 1)) shr 31)
            }

            // Apply masked subtraction of p
            limbs[0] -= (0x3ffffed and mask).toLong()
            // With mask 0 every subtraction is of 0, so the same steps run whether or not p is
            // taken away.
            val oddLimb = (0x1ffffff and mask).toLong()
            limbs[1] -= oddLimb
            for (i in 2 until 10 step 2) {
                limbs[i] -= (0x3ffffff and mask).toLong()
                limbs[i + 1] -= oddLimb
            }
            // Pre-shifts each limb to its bit position inside its first byte. The widest case is
            // limb 9 (25 bits + 6) at 31 bits, so four bytes hold it.
            for (i in 0 until 10) {
                limbs[i] = limbs[i] shl BIT_SHIFTS[i]
            }

            // Pack limbs into bytes (little-endian)
            val result = ByteArray(32)
            // Adjacent limbs share a byte, e.g. bits 24 and 25 of limb 0 and the low bits of limb
            // 1 both land in byte 3, so bytes are ORed, not assigned.
            for (i in 0 until 10) {
                val byteIndex = BYTE_OFFSETS[i]
                val limbValue = limbs[i]
                result[byteIndex] = (result[byteIndex].toLong() or (limbValue and 0xffL)).toByte()
                result[byteIndex + 1] = (result[byteIndex + 1].toLong() or ((limbValue shr 8) and 0xffL)).toByte()
                result[byteIndex + 2] = (result[byteIndex + 2].toLong() or ((limbValue shr 16) and 0xffL)).toByte()
                result[byteIndex + 3] = (result[byteIndex + 3].toLong() or ((limbValue shr 24) and 0xffL)).toByte()
            }
            return result
        }

        /**
         * Calculates the maximum distance from the specified [x], [y] coordinates to the corners of the
         * rectangle defined by the specified [right] and [bottom] coordinates.
         */
        @JvmStatic
        fun distanceToFurthestCorner(
            x: Float,
            y: Float,
            right: Float,
            bottom: Float
        ): Float {
            val topLeft = hypot(0f - x, 0f - y)
            val topRight = hypot(right - x, 0f - y)
            val bottomRight = hypot(right - x, bottom - y)
            val bottomLeft = hypot(0f - x, bottom - y)
            // Strict comparisons send ties to the later corner, which has the same distance. E.g.
            // (0,0) with right 3 and bottom 4 gives the bottom-right distance 5.
            return if (topLeft > topRight && topLeft > bottomRight && topLeft > bottomLeft) {
                topLeft
            } else if (topRight > bottomRight && topRight > bottomLeft) {
                topRight
            } else if (bottomRight > bottomLeft) {
                bottomRight
            } else {
                bottomLeft
            }
        }

        // Unpacks 32 little-endian bytes into ten limbs
        @JvmStatic
        fun unpackFromBytes(bytes: ByteArray): LongArray {
            val limbs = LongArray(10)
            // Needs at least 32 bytes. Limb 9 keeps only 25 bits, so bit 255 of the last byte is
            // ignored.
            for (i in 0 until 10) {
                val offset = BYTE_OFFSETS[i]
                val byteValue = (bytes[offset].toInt() and 0xff).toLong() or
                        ((bytes[offset + 1].toInt() and 0xff).toLong() shl 8) or
                        ((bytes[offset + 2].toInt() and 0xff).toLong() shl 16) or
                        ((bytes[offset + 3].toInt() and 0xff).toLong() shl 24)
                limbs[i] = (byteValue shr BIT_SHIFTS[i]) and BIT_MASKS[i and 1].toLong()
            }
            return limbs
        }

        @JvmStatic
        fun findRootCoordinates(coordinates: r0_2): o_2 {
            var current = coordinates
            while (true) {
                // First climbs to the topmost parent, then follows D from there until it is null.
                val parent = current.b1() ?: break
                current = parent
            }
            while (true) {
                val wrapped = current.D ?: return current
                current = wrapped
            }
        }

        @JvmStatic
        fun keyOf(event: KeyEvent): Long {
            return hc.a_2.d(event.keyCode)
        }

        @JvmStatic
        fun getActionType(event: KeyEvent): Int = when (event.action) {
            KeyEvent.ACTION_DOWN -> 2
            KeyEvent.ACTION_UP -> 1
            else -> 0
        }

        @JvmStatic
        fun isSimple(roundRect: t0.e): Boolean {
            val topLeft = roundRect.e
            val radius = t0.a_2.b(topLeft)
            // True only when both components of all four corners equal the first component of the
            // top-left corner.
            return radius == t0.a_2.c(topLeft) &&
                    radius == t0.a_2.b(roundRect.f) && radius == t0.a_2.c(roundRect.f) &&
                    radius == t0.a_2.b(roundRect.g) && radius == t0.a_2.c(roundRect.g) &&
                    radius == t0.a_2.b(roundRect.h) && radius == t0.a_2.c(roundRect.h)
        }

        @JvmStatic
        fun kclass(type: j_2): ma.c_2<*> {
            val classifier = type.d()
            if (classifier !is ma.c_2<*>) {
                throw IllegalStateException("Only KClass supported as classifier, got $classifier")
            }
            return classifier
        }

        // Multiply operation: result = a * b
        @JvmStatic
        fun multiplyElements(
            result: LongArray,
            a: LongArray,
            b: LongArray
        ) {
            val product = LongArray(19)
            val a0 = a[0]
            val a1 = a[1]
            val a2 = a[2]
            val a3 = a[3]
            val a4 = a[4]
            val a5 = a[5]
            val a6 = a[6]
            val a7 = a[7]
            val a8 = a[8]
            val a9 = a[9]
            val b0 = b[0]
            val b1 = b[1]
            val b2 = b[2]
            val b3 = b[3]
            val b4 = b[4]
            val b5 = b[5]
            val b6 = b[6]
            val b7 = b[7]
            val b8 = b[8]
            val b9 = b[9]

            // Products of two odd limbs are doubled because of the 26/25-bit layout
            product[0] = a0 * b0
            // Odd-indexed coefficients are never doubled, because one factor of each pair has an
            // even index.
            product[1] = a1 * b0 + b1 * a0
            product[2] = a2 * b0 + (b2 * a0 + a1 * 2L * b1)
            product[3] = a3 * b0 + (b3 * a0 + (a2 * b1 + a1 * b2))
            product[4] = a4 * b0 + (b4 * a0 + ((a3 * b1 + a1 * b3) * 2L + a2 * b2))
            product[5] = a5 * b0 + (b5 * a0 + (a4 * b1 + (a1 * b4 + (a3 * b2 + a2 * b3))))
            product[6] = a6 * b0 + (b6 * a0 + (a4 * b2 + (a2 * b4 + (a5 * b1 + (a1 * b5 + a3 * b3)) * 2L)))
            product[7] = a7 * b0 + (b7 * a0 + (a6 * b1 + (a1 * b6 + (a5 * b2 + (a2 * b5 + (a4 * b3 + a3 * b4))))))
            product[8] = a8 * b0 +
                    (b8 * a0 + (a6 * b2 + (a2 * b6 + ((a7 * b1 + (a1 * b7 + (a5 * b3 + a3 * b5))) * 2L + a4 * b4))))
            product[9] = a9 * b0 + (a0 * b9 + (a8 * b1
                    + (a1 * b8 + (a7 * b2 + (a2 * b7 + (a6 * b3 + (a3 * b6 + (a5 * b4 + a4 * b5))))))))
            product[10] = a8 * b2 + (a2 * b8
                    + (a6 * b4 + (a4 * b6 + (b1 * a9 + (a1 * b9 + (a7 * b3 + (a3 * b7 + a5 * b5)))) * 2L)))
            product[11] = b2 * a9 +
                    (a2 * b9 + (a8 * b3 + (a3 * b8 + (a7 * b4 + (a4 * b7 + (a6 * b5 + a5 * b6))))))
            product[12] = a8 * b4 + (a4 * b8 + ((b3 * a9 + (a3 * b9 + (a7 * b5 + a5 * b7))) * 2L + a6 * b6))
            product[13] = b4 * a9 + (a4 * b9 + (a8 * b5 + (a5 * b8 + (a7 * b6 + a6 * b7))))
            product[14] = a8 * b6 + (a6 * b8 + (b5 * a9 + (a5 * b9 + a7 * b7)) * 2L)
            product[15] = b6 * a9 + (a6 * b9 + (a8 * b7 + a7 * b8))
            product[16] = (b7 * a9 + a7 * b9) * 2L + a8 * b8
            product[17] = b8 * a9 + a8 * b9
            product[18] = a9 * 2L * b9
            // The products are not carried before this, so input limbs must stay near their widths
            // to keep each sum within Long.
            reduceToLimbs(product, result)
        }

        @JvmStatic
        fun <T> readPolymorphicJson(json: db.a_2, discriminator: String, element: w_2, deserializer: za.a_2<T>): T {
            return hc.a_2.L(eb.t_2(json, element, discriminator, deserializer.descriptor), deserializer)
        }

        // Folds limbs 10..18 back into 0..8 (2^255 = 19 mod p) and carries
        @JvmStatic
        fun reduceToLimbs(input: LongArray, output: LongArray) {
            var product = input
            // An input that already has 19 entries is modified in place.
            if (product.size != 19) {
                val grown = LongArray(19)
                System.arraycopy(product, 0, grown, 0, product.size)
                product = grown
            }
            // Limb i+10 weighs 2^255 times limb i, and 2^255 = 19 mod p. 16 + 2 + 1 = 19
            // multiplies by 19 with shifts.
            for (i in 8 downTo 0) {
                val high = product[i + 10]
                product[i] = product[i] + (high shl 4)
                product[i] = product[i] + (high shl 1)
                product[i] = product[i] + high
            }
            carryReduce(product)
            System.arraycopy(product, 0, output, 0, 10)
        }

        // Carry propagation across the 26/25-bit limbs
        @JvmStatic
        fun carryReduce(limbs: LongArray) {
            // Limbs 10..18 have already been folded, so slot 10 is cleared and reused to catch the
            // carry out of limb 9. The array needs at least 11 entries.
            limbs[10] = 0L
            var i = 0
            while (i < 10) {
                // Division truncates toward zero, so a negative limb stays negative. E.g.
                // -70000000 becomes -2891136 with carry -1.
                val carry = limbs[i] / 67108864L
                limbs[i] = limbs[i] - (carry shl 26)
                val next = limbs[i + 1] + carry
                limbs[i + 1] = next
                val nextCarry = next / 33554432L
                limbs[i + 1] = next - (nextCarry shl 25)
                i += 2
                limbs[i] += nextCarry
            }
            val top = limbs[10]
            // The carry out of limb 9 weighs 2^255 and is folded into limb 0 times 19. Limb 1
            // takes the last carry and is not carried again.
            val first = limbs[0] + (top shl 4) + (top shl 1) + top
            limbs[0] = first
            limbs[10] = 0L
            val carry = first / 67108864L
            limbs[0] = first - (carry shl 26)
            limbs[1] += carry
        }

        @JvmStatic
        fun resume(task: k0_2<Any?>, delegate: z9.d_2<Any?>, undispatched: Boolean) {
            val state = task.h()
            val exception = task.d(state)
            // A stored exception resumes the continuation with a failure. Otherwise it resumes
            // with the task's value.
            val result: Any? = if (exception != null) {
                g6.a_2.G(exception)
            } else {
                task.f(state)
            }
            if (undispatched) {
                @Suppress("UNCHECKED_CAST")
                val continuation = delegate as va.f_2<Any?>
                val inner = continuation.z
                val context = inner.context
                val oldValue = v_2.c(context, continuation.B)
                // The context is updated before resuming and restored in finally, so an exception
                // from resumeWith still restores it. With an undispatchedCompletion, it is
                // restored only when r0() is true.
                val undispatchedCompletion: c2_2? = if (oldValue !== v_2.a_5) {
                    qa.t_2.c(inner, context, oldValue)
                } else {
                    null
                }
                try {
                    continuation.z.resumeWith(result)
                } finally {
                    if (undispatchedCompletion == null || undispatchedCompletion.r0()) {
                        v_2.a(context, oldValue)
                    }
                }
            } else {
                delegate.resumeWith(result)
            }
        }

        // Binary search for the segment that holds the byte at [pos]
        @JvmStatic
        fun segmentIndex(byteString: e0_2, pos: Int): Int {
            // Entries must be ascending. Matching pos + 1 returns that index. Otherwise
            // (-low-1).inv() equals low, the first entry above pos + 1. E.g. with [10, 25], pos 9
            // gives 0 and pos 10 gives 1.
            val value = pos + 1
            val count = byteString.z.size
            val directory = byteString.A
            var low = 0
            var high = count - 1
            while (low <= high) {
                val mid = (low + high) ushr 1
                val midValue = directory[mid]
                if (midValue < value) {
                    low = mid + 1
                } else if (midValue > value) {
                    high = mid - 1
                } else {
                    return mid
                }
            }
            return (-low - 1).inv()
        }
    }
}
