/*
 * Public subclass of the Kotlin sequence-builder facade class; it adds no members.
 */
package unnamed;

import kotlin.sequences.SequencesKt__SequenceBuilderKt;

public class SequenceBuilderBridge extends SequencesKt__SequenceBuilderKt {
}
