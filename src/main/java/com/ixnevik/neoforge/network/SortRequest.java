/*
 * Immutable payload carrying one client request: the menu id it targets, the action, a bitmask of
 * protected player slots and, for sorts, the client's proposed slot order with each slot's
 * expected count and stack hash as a snapshot. Both decode and the constructor validate the data,
 * so a request never holds arrays of unequal length or more than MAX_PROPOSED_SLOTS entries.
 * Arrays are cloned on entry and on every getter, so neither the sender nor the handler can change
 * a request after it is built.
 */
package com.ixnevik.neoforge.network;

import com.ixnevik.common.inventory.ProtectedSlots;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class SortRequest implements CustomPacketPayload {
  public static final CustomPacketPayload.Type<SortRequest> TYPE =
      new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("ixnevik", "main"));
  /**
   * This limit also bounds the length that encode writes as a single byte, and 54 fits easily in
   * it.
   */
  public static final int MAX_PROPOSED_SLOTS = 54;
  public static final StreamCodec<FriendlyByteBuf, SortRequest> CODEC =
      StreamCodec.ofMember(SortRequest::encode, SortRequest::decode);

  private final int protectedSlots;
  private final int menuId;
  private final Action action;
  private final int[] slotOrder;
  private final int[] expectedCounts;
  private final int[] expectedStackHashes;

  public SortRequest(
      final int menuId,
      final Action action,
      final int[] slotOrder,
      final int[] expectedCounts,
      final int[] expectedStackHashes,
      final int protectedSlots
  ) {
    if (menuId < 0) {
      throw new IllegalArgumentException("menuId must be non-negative");
    }
    if (slotOrder.length > MAX_PROPOSED_SLOTS
        || slotOrder.length != expectedCounts.length
        || slotOrder.length != expectedStackHashes.length) {
      throw new IllegalArgumentException("Invalid sort proposal length");
    }
    this.protectedSlots = ProtectedSlots.validate(protectedSlots);
    this.menuId = menuId;
    this.action = action;
    this.slotOrder = slotOrder.clone();
    this.expectedCounts = expectedCounts.clone();
    this.expectedStackHashes = expectedStackHashes.clone();
  }

  @Override
  public CustomPacketPayload.Type<SortRequest> type() {
    return TYPE;
  }

  public int protectedSlots() { return protectedSlots; }
  public int menuId() { return menuId; }
  public Action action() { return action; }
  public int[] slotOrder() { return slotOrder.clone(); }
  public int[] expectedCounts() { return expectedCounts.clone(); }
  public int[] expectedStackHashes() { return expectedStackHashes.clone(); }

  /**
   * Wire order is menu id, protected mask, action ordinal, entry count, then for each entry the
   * slot, the count and a fixed four-byte hash; decode must read in exactly this order. Because
   * the action is sent as its ordinal, both sides must share the same order of Action constants.
   */
  public void encode(final FriendlyByteBuf buffer) {
    buffer.writeVarInt(menuId);
    buffer.writeVarInt(protectedSlots);
    buffer.writeByte(action.ordinal());
    buffer.writeByte(slotOrder.length);
    for (int index = 0; index < slotOrder.length; index++) {
      buffer.writeVarInt(slotOrder[index]);
      buffer.writeVarInt(expectedCounts[index]);
      buffer.writeInt(expectedStackHashes[index]);
    }
  }

  public static SortRequest decode(final FriendlyByteBuf buffer) {
    final int menuId = buffer.readVarInt();
    final int protectedSlots = buffer.readVarInt();
    // Rejects a mask with any of the top five bits set, so only the low 27 bits may be used.
    if ((protectedSlots & 0xF8000000) != 0) {
      throw new DecoderException("Invalid protected slots");
    }
    final int actionIndex = buffer.readUnsignedByte();
    final int size = buffer.readUnsignedByte();
    // readUnsignedByte already yields 0 to 255, so only upper bounds need checking here, while a
    // varint menu id can still decode as negative.
    if (menuId < 0 || actionIndex >= Action.values().length || size > MAX_PROPOSED_SLOTS) {
      throw new DecoderException("Invalid Chest Sorter request header");
    }
    final int[] slots = new int[size];
    final int[] counts = new int[size];
    final int[] hashes = new int[size];
    for (int i = 0; i < size; i++) {
      slots[i] = buffer.readVarInt();
      counts[i] = buffer.readVarInt();
      hashes[i] = buffer.readInt();
      // Each entry must name a slot index from 0 to 89 and a count from 1 to 1,000,000, and one
      // bad entry aborts the whole packet; hashes are not range-checked.
      if (slots[i] < 0 || slots[i] >= 36 + MAX_PROPOSED_SLOTS || counts[i] < 1 || counts[i] > 1_000_000) {
        throw new DecoderException("Invalid Chest Sorter slot signature");
      }
    }
    return new SortRequest(menuId, Action.values()[actionIndex], slots, counts, hashes, protectedSlots);
  }

  public enum Action {
    SORT_ALPHABETICAL,
    SORT_CATEGORY,
    SORT_QUANTITY,
    INVENTORY_TO_CHEST,
    CHEST_TO_INVENTORY,
    DEPOSIT_MATCHING
  }
}
