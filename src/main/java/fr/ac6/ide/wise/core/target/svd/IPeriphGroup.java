package fr.ac6.ide.wise.core.target.svd;

/**
 * A group of peripherals, named by their groupName.
 */
public interface IPeriphGroup extends ISVDElement {
}
