package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

/**
 * The VgMyInstructionUpdateListener interface defines a callback to update the displayed instruction.
 */
public interface VgMyInstructionUpdateListener
{
  /**
   * Callback called when an instruction is updated.
   *
   * @param pInstructionIndex the index of the current instruction.
   */
  void goToInstruction(int pInstructionIndex);
}
