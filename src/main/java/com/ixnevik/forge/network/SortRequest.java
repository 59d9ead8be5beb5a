/*
 * Holds one sort or transfer request: the menu id, the action, and for sorts a priority-ordered
 * list of menu slot indices with the count and stack hash each slot held on the client. The
 * constructor and the getters copy the arrays, so no caller shares them with the message. decode
 * checks the same bounds before it constructs the object.
 */
package com.ixnevik.forge.network;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Sort request sent from CLIENT → SERVER.
 *
 * The client sends menu-specific slot indices (array order = priority).
 * The server is the ONLY side that performs sorting & inventory mutation.
 */
public final class SortRequest {
    /**
     * Caps the proposal length in both the constructor and the decoder, and keeps the entry count
     * small enough for the single byte that encode writes.
     */
    public static final int MAX_PROPOSED_SLOTS = 54;
    public static final StreamCodec<FriendlyByteBuf, SortRequest> CODEC = StreamCodec.ofMember(SortRequest::encode, SortRequest::decode);

    /**
     * Actions are encoded by ordinal, so reordering or inserting constants changes what each byte
     * means on the wire.
     */
    public enum Action { SORT_ALPHABETICAL, SORT_CATEGORY, SORT_QUANTITY, INVENTORY_TO_CHEST, CHEST_TO_INVENTORY }

    private final int menuId;
    private final Action action;
    private final int[] slotOrder;
    private final int[] expectedCounts;
    private final int[] expectedStackHashes;

    public SortRequest(int menuId, Action action, int[] slotOrder, int[] expectedCounts, int[] expectedStackHashes) {
        if (menuId < 0) throw new IllegalArgumentException("menuId must be non-negative");
        if (slotOrder.length > MAX_PROPOSED_SLOTS || slotOrder.length != expectedCounts.length || slotOrder.length != expectedStackHashes.length) {
            throw new IllegalArgumentException("Invalid sort proposal length");
        }
        this.menuId = menuId;
        this.action = action;
        this.slotOrder = slotOrder.clone();
        this.expectedCounts = expectedCounts.clone();
        this.expectedStackHashes = expectedStackHashes.clone();
    }

    public int menuId() { return menuId; }
    public Action action() { return action; }
    public int[] slotOrder() { return slotOrder.clone(); }
    public int[] expectedCounts() { return expectedCounts.clone(); }
    public int[] expectedStackHashes() { return expectedStackHashes.clone(); }

    /**
     * Wire layout: a var-int menu id, one byte for the action ordinal, one byte for the entry
     * count, then for each entry a var-int slot, a var-int count and a fixed four-byte hash.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(menuId);
        buf.writeByte(action.ordinal());
        buf.writeByte(slotOrder.length);
        for (int i = 0; i < slotOrder.length; i++) {
            buf.writeVarInt(slotOrder[i]);
            buf.writeVarInt(expectedCounts[i]);
            buf.writeInt(expectedStackHashes[i]);
        }
    }

    public static SortRequest decode(FriendlyByteBuf buf) {
        int menuId = buf.readVarInt();
        int action = buf.readUnsignedByte();
        int count = buf.readUnsignedByte();
        if (menuId < 0 || action >= Action.values().length || count > MAX_PROPOSED_SLOTS) {
            throw new DecoderException("Invalid Chest Sorter request header");
        }
        int[] slots = new int[count];
        int[] expectedCounts = new int[count];
        int[] expectedHashes = new int[count];
        for (int i = 0; i < count; i++) {
            slots[i] = buf.readVarInt();
            expectedCounts[i] = buf.readVarInt();
            expectedHashes[i] = buf.readInt();
            // Slot indices must lie in 0 to 89 (36 + 54) and counts in 1 to 1,000,000; any other
            // value aborts decoding of the packet.
            if (slots[i] < 0 || slots[i] >= 36 + MAX_PROPOSED_SLOTS || expectedCounts[i] < 1 || expectedCounts[i] > 1_000_000) {
                throw new DecoderException("Invalid Chest Sorter slot signature");
            }
        }
        return new SortRequest(menuId, Action.values()[action], slots, expectedCounts, expectedHashes);
    }
}
