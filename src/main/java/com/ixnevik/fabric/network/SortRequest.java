/*
 * Immutable payload for one sort or transfer request: a menu id, an action, and three parallel
 * arrays holding a proposed slot order with each slot's expected count and stack hash. Arrays are
 * cloned on construction and by every getter, so a built request cannot be altered through them.
 * STREAM_CODEC writes through encode and reads through decode. decode checks the header and each
 * entry before calling the constructor, whose own length and null checks then also apply.
 */
package com.ixnevik.fabric.network;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class SortRequest implements CustomPacketPayload {
    /**
     * Largest proposal accepted, the size of a double chest; it also keeps the single length byte
     * on the wire in range.
     */
    public static final int MAX_PROPOSED_SLOTS = 54;

    public static final Type<SortRequest> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ixnevik", "main"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SortRequest> STREAM_CODEC = StreamCodec.ofMember(
            (request, buffer) -> request.encode(buffer),
            buffer -> decode(buffer));

    private final int menuId;
    private final Action action;
    private final int[] slotOrder;
    private final int[] expectedCounts;
    private final int[] expectedStackHashes;

    public SortRequest(int menuId, Action action, int[] slotOrder, int[] expectedCounts, int[] expectedStackHashes) {
        if (menuId < 0) {
            throw new IllegalArgumentException("menuId must be non-negative");
        }
        if (action == null
                || slotOrder == null
                || expectedCounts == null
                || expectedStackHashes == null
                || slotOrder.length > MAX_PROPOSED_SLOTS
                || slotOrder.length != expectedCounts.length
                || slotOrder.length != expectedStackHashes.length) {
            throw new IllegalArgumentException("Invalid sort proposal length");
        }
        this.menuId = menuId;
        this.action = action;
        this.slotOrder = slotOrder.clone();
        this.expectedCounts = expectedCounts.clone();
        this.expectedStackHashes = expectedStackHashes.clone();
    }

    public int menuId() {
        return menuId;
    }

    public Action action() {
        return action;
    }

    public int[] slotOrder() {
        return slotOrder.clone();
    }

    public int[] expectedCounts() {
        return expectedCounts.clone();
    }

    public int[] expectedStackHashes() {
        return expectedStackHashes.clone();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeVarInt(menuId);
        // The action goes on the wire as its ordinal in one byte, so reordering or inserting
        // Action constants changes what existing byte values mean.
        buffer.writeByte(action.ordinal());
        buffer.writeByte(slotOrder.length);
        for (int index = 0; index < slotOrder.length; index++) {
            buffer.writeVarInt(slotOrder[index]);
            buffer.writeVarInt(expectedCounts[index]);
            // Hashes are written as fixed four-byte ints because they can take any int value,
            // including negatives.
            buffer.writeInt(expectedStackHashes[index]);
        }
    }

    public static SortRequest decode(FriendlyByteBuf buffer) {
        int menuId = buffer.readVarInt();
        int actionIndex = buffer.readUnsignedByte();
        int size = buffer.readUnsignedByte();
        // Unsigned byte reads give 0..255, so a size above 54 or an unknown action index is
        // rejected before any array is allocated.
        if (menuId < 0 || actionIndex >= Action.values().length || size > MAX_PROPOSED_SLOTS) {
            throw new DecoderException("Invalid Chest Sorter request header");
        }
        int[] slots = new int[size];
        int[] counts = new int[size];
        int[] hashes = new int[size];
        for (int i = 0; i < size; i++) {
            slots[i] = buffer.readVarInt();
            counts[i] = buffer.readVarInt();
            hashes[i] = buffer.readInt();
            // Menu indices must fall in 0..89, which is 36 player slots plus 54, and counts in
            // 1..1,000,000; one bad entry fails the whole packet.
            if (slots[i] < 0 || slots[i] >= 36 + MAX_PROPOSED_SLOTS || counts[i] < 1 || counts[i] > 1_000_000) {
                throw new DecoderException("Invalid Chest Sorter slot signature");
            }
        }
        return new SortRequest(menuId, Action.values()[actionIndex], slots, counts, hashes);
    }

    public enum Action {
        SORT_ALPHABETICAL,
        SORT_CATEGORY,
        SORT_QUANTITY,
        INVENTORY_TO_CHEST,
        CHEST_TO_INVENTORY
    }
}
