/*
 * Pairs a numeric value with its text meaning, ordered by value in descending order.
 */
package fr.ac6.ide.wise.debug.ui.peripherals;

public class Interpretation implements Comparable<Interpretation> {
	long value;
	String interpretation;
	
	public long getValue() {
		return this.value;
	}
	
	public String getInterpretation() {
		return this.interpretation;
	}
	
	public Interpretation(long value, String interpretation) {
	
		this.interpretation = interpretation;
		this.value = value;
	}

	@Override
	public int compareTo(Interpretation other) {
		// For example, 5 against 3 returns -1, so sorting puts 5 before 3 and the largest value
		// comes first.
		if ( value == other.getValue() )
			return 0;
		else if ( value > other.getValue() )
			return -1;
		else if (value < other.getValue())
			return 1;
		else 
			return 0;
	}
}
