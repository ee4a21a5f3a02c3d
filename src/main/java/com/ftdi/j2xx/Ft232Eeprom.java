/*
 * Maps a 128-word EEPROM to and from an Ft232EepromData structure, and exposes the words left
 * after the string area as a free byte area. readConfig reads every word through readWord, decodes
 * the flags and fields, and resolves three string pointers. writeConfig rebuilds a full word image
 * from zeros, places the strings from byte offset 80 on, and hands the whole image to writeWords.
 * writeBytes and readBytes share one layout: the free area ends at word 126, and maxDataLength
 * finds its start from word 9 on each call, so the strings must be in place before the free area
 * is used.
 */
package com.ftdi.j2xx;

/* This class deals with EEPROM read and write operations */
final class Ft232Eeprom extends EepromAccess
{
	Ft232Eeprom(FtdiDevice device)
	{
		super(device);
		// EEPROM size in 16-bit words
		this.eepromWordCount = 128;
		// Holds only until readConfig replaces it with the high byte of word 73.
		this.chipType = 1;
	}
	
	@Override
	final int writeBytes(byte[] data)
	{
		int result = 0;

		// Data longer than the free area is refused with a result of 0, and an empty array also
		// returns 0 after writing nothing.
		if (data.length <= this.maxDataLength())
		{
			int i, j;
			// First word of the user area
			short address = 0;
			// With a free area of 86 bytes this is 128 - 43 - 1 = 84, so the bytes land in words
			// 84 to 126 and word 127 is left alone.
			address = (short) (this.eepromWordCount  - this.maxDataLength() / 2 - 1);

			for (i = 0, j = address; i < data.length; i += 2, j++)
			{
				int msb = 0;
					
				// Even indexes fill the low byte and odd indexes the high byte; an odd length
				// leaves the last high byte at zero, so the three bytes 1, 2, 3 become the words
				// 513 and 3.
				if (i + 1 < data.length)
				{
					msb = (data[i + 1] & 0xFF);
				}
				
				short value = (short) (msb << 8 | (data[ i ] & 0xFF));
				this.writeWord((short) j, value);
			}

			// On success the result is the number of bytes given, not the number of words written.
			result = data.length;
		}
		return result;
	}

	/* Read the EEPROM contents and return them as a data structure */
	@Override 
	final EepromData readConfig()
	{
		// Stays null when any exception is thrown while reading or decoding, so callers get null
		// rather than a partly filled object.
		Ft232EepromData userData = null;

		try
		{
			userData =  new Ft232EepromData();
			int j;
			//Variables for data reading
			int[] data;
			// Reads all 128 words up front, and every decode step below works from this snapshot.
			data = new int[this.eepromWordCount];
			
			for (j = 0; j < this.eepromWordCount; j++)
			{
				data[j] = this.readWord((short)j);				
			}
			

			if ((data[0] & FLAG_1) > 0)
			{ 
				userData.word0Bit0 = true;
			} 
			else 
			{
				userData.word0Bit0 = false;
			}
					
			if((data[0] & FLAG_2) > 0) 
			{
				userData.word0Bit1 = true;
			} 
			else 
			{
				userData.word0Bit1 = false;
			}

			if((data[0] & FLAG_4_WORD) > 0) 
			{
				userData.word0Bit2 = true;
			} 
			else 
			{
				userData.word0Bit2 = false;
			}
				
			if((data[0] & FLAG_8_WORD) > 0) 
			{
				userData.word0Bit3 = true;
			} 
			else 
			{
				userData.word0Bit3 = false;
			}

			if((data[0] & FLAG_40_WORD) > 0) 
			{
				userData.word0Bit6 = true;
			}
			else {
				userData.word0Bit6 = false;
			}
			
			// word0Bit7Clear always holds the inverse of word0Bit7; writeConfig uses only
			// word0Bit7.
			if((data[0] & FLAG_80_WORD) > 0) 
			{
				userData.word0Bit7 = true;
				userData.word0Bit7Clear = false;
			} 
			else 
			{
				userData.word0Bit7 = false;
				userData.word0Bit7Clear = true;
			}
			
			userData.word1 = (short)data[1];
			userData.word2 = (short)data[2];
					
			// Words 4 and 5 first go to the shared decoders, and the bits of word 5 from bit 4
			// upwards are then decoded here.
			decodeWord4(userData, (data[4]));
			decodeWord5(userData, (data[5]));
				
			if((data[5] & FLAG_10) > 0) 
			{
				userData.word5Bit4 = true;
			} 
			else 
			{
				userData.word5Bit4 = false;
			}
			
			if ((data[5] & FLAG_20) > 0) 
			{
				userData.word5Bit5 = true;
			} 
			else 
			{
				userData.word5Bit5 = false;
			}

			if((data[5] & FLAG_40_HI) > 0) 
			{
				userData.word5Bit6 = true;
			} 
			else 
			{
				userData.word5Bit6 = false;
			}
				
			if((data[5] & FLAG_80_HI) > 0) 
			{
				userData.word5Bit7 = true;
			} 
			else 
			{
				userData.word5Bit7 = false;
			}
				
			if((data[5] & FLAG_100) == FLAG_100) 
			{ 
				userData.word5Bit8 = true;
			} 
			else 
			{
				userData.word5Bit8 = false;
			}

			if((data[5] & FLAG_200) == FLAG_200) 
			{
				userData.word5Bit9 = true;
			} 
			else 
			{
				userData.word5Bit9 = false;
			}
				
			if((data[5] & FLAG_400) == FLAG_400) 
			{
				userData.word5Bit10 = true;
			} 
			else 
			{
				userData.word5Bit10 = false;
			}
			
			if((data[5] & FLAG_800) == FLAG_800) 
			{
				userData.word5Bit11 = true;
			} 
			else 
			{
				userData.word5Bit11 = false;
			}

			if((data[5] & FLAG_1000) == FLAG_1000) 
			{
				userData.word5Bit12 = true;
			} 
			else 
			{
				userData.word5Bit12 = false;
			}

			if((data[5] & FLAG_2000) == FLAG_2000) 
			{
				userData.word5Bit13 = true;
			} 
			else 
			{
				userData.word5Bit13 = false;
			}

			if((data[5] & FLAG_4000) == FLAG_4000) 
			{
				userData.word5Bit14 = true;
			} 
			else 
			{
				userData.word5Bit14 = false;
			}

			if((data[5] & FLAG_8000) == FLAG_8000)
			{
				userData.word5Bit15 = true;
			} 
			else 
			{
				userData.word5Bit15 = false;
			}
			
			// Masking to two bits limits the value to 0..3, so the switch always matches one case.
			final byte pullDownEnableValue = (byte) (data[6] & 0x03);

			switch((short)pullDownEnableValue)
			{
				case LEVEL_0:
					userData.word6Bits0To1 = 0;
					break;
						
				case LEVEL_1:
					userData.word6Bits0To1 = 1;
					break;

				case LEVEL_2:
					userData.word6Bits0To1 = 2;
					break;
						
				case LEVEL_3:
					userData.word6Bits0To1 = 3;
					break;
			}
				
			if((short)(data[6] & 0x04) == 0x04)
			{
				userData.word6Bit2 = true;
			} 
			else 
			{
				userData.word6Bit2 = false;
			}
				
			if((short)(data[6] & 0x08) == 0x08)
			{
				userData.word6Bit3 = true;
			} 
			else 
			{
				userData.word6Bit3 = false;
			}
				
			// Takes bits 4 and 5 and shifts them down, so a word 6 of 48 gives 3; as above, the
			// switch covers every result.
			final byte serialPortPhysicalInterface = (byte) ((data[6] & 0x30) >> 4);

			switch((short)serialPortPhysicalInterface)
			{
				case LEVEL_0:
					userData.word6Bits4To5 = 0;
					break;

				case LEVEL_1:
					userData.word6Bits4To5 = 1;
					break;
				
				case LEVEL_2:
					userData.word6Bits4To5 = 2;
					break;
				
				case LEVEL_3:
					userData.word6Bits4To5 = 3;
					break;
			}

			if((short)(data[6] & 0x40) == 0x40)
			{ 
				userData.word6Bit6 = true;
			} 
			else 
			{
				userData.word6Bit6 = false;
			}

			if((short)(data[6] & 0x80) == 0x80)
			{ 
				userData.word6Bit7 = true;
			} 
			else 
			{
				userData.word6Bit7 = false;
			}

			userData.word10 = data[10];
			// Low 16 bits from word 11, next 8 bits from word 12
			userData.words11To12 = data[11];
			// Example: word 11 = 4660 and word 12 = 513 give 4660 | (1 << 16) = 70196, because the
			// high byte of word 12 is dropped.
			userData.words11To12 |= ((data[12] & 0x00FF) << 16);
			// Words 13 to 16 hold one byte in each half
			userData.word13Low = (byte) (data[13] & 0x00FF);
			userData.word13High = (byte) (data[13] >> 8 & 0x00FF);
			userData.word14Low = (byte) (data[14] & 0x00FF);

			userData.word14High = (byte) (data[14] >> 8 & 0x00FF);
			userData.word15Low = (byte) (data[15] & 0x00FF);
			userData.word15High = (byte) (data[15] >> 8 & 0x00FF);
			userData.word16Low = (byte) (data[16] & 0x00FF);

			// Takes the high byte of word 73 and replaces the value the constructor set.
			chipType = (short)(data[ CHIP_TYPE ] >> 8);

			// Words 7 to 9 point to the stored strings
			userData.firstString = readString((data[7] & 0xFF) / 2, data);
			
			// As with the first string, the pointer's low byte is halved into a word index, so 148
			// becomes word 74.
			userData.secondString = readString((data[8] & 0xFF) / 2, data);
			
			userData.thirdString = readString((data[9] & 0xFF) / 2, data);
		}
	
		catch (Exception e) 
		{
			userData = null;
		}

		return userData;
	}

	@Override
	final short writeConfig(EepromData userData)
	{
		int j; 
		int result = 0;
		int[] data;
		// The image starts as all zeros, so any word this method does not set goes out as 0 unless
		// writeString fills it.
		data = new int[this.eepromWordCount];

		// Only the exact Ft232EepromData class is accepted; any other class, subclasses included,
		// returns 1 before the image is built.
		if(userData.getClass() != Ft232EepromData.class)
		{
			result = 1;
		}
		else
		{
			Ft232EepromData userDataWithValues = (Ft232EepromData) userData;
			
			for (j = 0; j < this.eepromWordCount; j++)
			{
				this.readWord((short)j);
			}

			try
			{
				data[0] = 0;
	
				if(userDataWithValues.word0Bit0)
				{ 
					data[0] |= FLAG_1;
				}

				if(userDataWithValues.word0Bit1)
				{
					data[0] |= FLAG_2;
				}

				if(userDataWithValues.word0Bit2)
				{ 
					data[0] |= FLAG_4_WORD;
				}

				if(userDataWithValues.word0Bit3)
				{ 
					data[0] |= FLAG_8_WORD;
				}

				if(userDataWithValues.word0Bit7)
				{ 
					data[0] |= FLAG_80_WORD;
				}

				if(userDataWithValues.word0Bit6)
				{
					// At least one of the bytes of words 13 to 16 has to be 17
					boolean bTestFlag = false;

					if ((byte)userDataWithValues.word13Low == 17){ bTestFlag = true; }
					if ((byte)userDataWithValues.word13High == 17){ bTestFlag = true; }
					if ((byte)userDataWithValues.word14Low == 17){ bTestFlag = true; }
					if ((byte)userDataWithValues.word14High == 17){ bTestFlag = true; }
					if ((byte)userDataWithValues.word15Low == 17){ bTestFlag = true; }
					if ((byte)userDataWithValues.word15High == 17){ bTestFlag = true; }
					if ((byte)userDataWithValues.word16Low == 17){ bTestFlag = true; }

					if (bTestFlag == true)
					{ 
						data[0] |= FLAG_40_WORD;
					}
					else 
					{
						// Returns 1 before anything is written when none of the seven bytes is 17.
						result = 1;
						return (short)result;
					}
				}
	
				data[1] = (short)userDataWithValues.word1;
				data[2] = (short)userDataWithValues.word2;
				// Word 3 is always written as 4096, whatever the device held.
				data[3] = 4096;
	
				data[4] = encodeWord4(userData);
					
				data[5] = encodeWord5(userData);
	
				if(userDataWithValues.word5Bit4)
				{
					data[5] |= FLAG_10;
				}
	
				if(userDataWithValues.word5Bit5)
				{
					data[5] |= FLAG_20;
				}
	
				if(userDataWithValues.word5Bit6){data[5] |= FLAG_40_HI;} ;
				if(userDataWithValues.word5Bit7){data[5] |= FLAG_80_HI;} ;
				if(userDataWithValues.word5Bit8){data[5] |= FLAG_100;} ;
				if(userDataWithValues.word5Bit9){data[5] |= FLAG_200;} ;
				if(userDataWithValues.word5Bit10){data[5] |= FLAG_400;} ;
				if(userDataWithValues.word5Bit11){data[5] |= FLAG_800;} ;
				if(userDataWithValues.word5Bit12){data[5] |= FLAG_1000;} ;
				if(userDataWithValues.word5Bit13){data[5] |= FLAG_2000;} ;
				if(userDataWithValues.word5Bit14){data[5] |= FLAG_4000;} ;
				if(userDataWithValues.word5Bit15){data[5] |= FLAG_8000;} ;
	
				data[6] = 0;

				// A value of -1 is written as 0; the value is ORed in without masking, so it must
				// stay within 0..3 to leave bit 2 and up alone.
				data[6] |= ((byte)(userDataWithValues.word6Bits0To1 == -1 ? 0 : userDataWithValues.word6Bits0To1));
					
				if(userDataWithValues.word6Bit2){data[6] |= FLAG_4;} ;
				if(userDataWithValues.word6Bit3){data[6] |= FLAG_8;} ;

				// Follows the same -1 rule, shifted into bits 4 and 5, so 2 gives 32.
				data[6] |= (short)((userDataWithValues.word6Bits4To5 == -1 ? 0 : userDataWithValues.word6Bits4To5 ) << 4);

				if(userDataWithValues.word6Bit6){data[6] |= FLAG_40;} ;
				if(userDataWithValues.word6Bit7){data[6] |= FLAG_80;} ;
				// Strings are stored from offset 80 on; each call returns the offset for the next one
				int offset = writeString(userDataWithValues.firstString, data, 80, 7, false);
				// The chained offsets keep the strings back to back; word 9 is filled here only
				// when writeThirdString is set, and maxDataLength reads word 9 to place the free
				// area.
				int nextOffset = writeString(userDataWithValues.secondString, data, offset, 8, false);
	
				if(userDataWithValues.writeThirdString){writeString(userDataWithValues.thirdString, data, nextOffset, 9, false);}
					
				data[10] = userDataWithValues.word10;
				// Splits the packed value back, low 16 bits into word 11 and the rest shifted down
				// into word 12, so 70196 gives 4660 and 1.
				data[11] = userDataWithValues.words11To12 & 0x00FFFF;
				data[12] = userDataWithValues.words11To12 >> 16;       
				// Each byte is taken as its unsigned value, so the one readConfig gave back is
				// written unchanged.
				data[13] = (short)((userDataWithValues.word13Low & 0xFF) | (userDataWithValues.word13High & 0xFF) << 8);	
				data[14] = (short)((userDataWithValues.word14Low & 0xFF) | (userDataWithValues.word14High & 0xFF) << 8);	
				data[15] = (short)((userDataWithValues.word15Low & 0xFF) | (userDataWithValues.word15High & 0xFF) << 8);	
				data[16] = (short)((userDataWithValues.word16Low & 0xFF));
									
	
				// Words 1 and 2 must both be set before writing
	
				if(data[1] == 0 ||  data[2] == 0)
				{ 
					// Result 2 means nothing was written because word 1 or word 2 was zero; result
					// 1 means the argument was rejected or the write failed.
					result = 2;
				}
				else
				{
					// All words go out in one call, and only after every check has passed.
					writeWords(data, this.eepromWordCount);
				}
				
			}
			catch (Exception e)
			{
				// An exception here is printed and reported as a failed write.
				e.printStackTrace();
				result = 1;
			}
		}

		return (short)(result);
	};

	@Override
	final byte[] readBytes(int numBytes)
	{
		// The read side unpacks in the same order as writeBytes: the even index from the low byte
		// and the odd index from the high byte.
		byte[] data = new byte[numBytes];

		// A request for zero bytes, or for more than maxDataLength, returns null.
		if (numBytes == 0 || numBytes > this.maxDataLength())
		{
			data = null;
		}
		else
		{
			int i, j;
			// First word of the user area
			short p = 0;
			// Uses the same start word as writeBytes, so a read returns what writeBytes stored.
			p= (short) (this.eepromWordCount - this.maxDataLength() / 2 - 1);

			for (i = 0, j = p; i < numBytes; i += 2, j++)
			{
				int address = j;

				int  value = this.readWord((short)address);
					
				// For an odd count, the high byte of the last word is read but dropped.
				if (i + 1 < data.length)
				{
					data[i + 1]  = (byte) ((value & 0xFF00) >> 8);
				}
				data[i]  = (byte) (value & 0xFF);
			}
		}

		return data;
	}

	@Override
	final int maxDataLength()
	{
		// Works the free area out from word 9 on every call, so the answer follows the device and
		// changes once writeConfig rewrites the strings.
		int firstValue = this.readWord((short) 9);
		int maskedValue = (firstValue & 0xFF);
		int i = maskedValue / 2; 

		maskedValue = (firstValue & 0xFF00);
		int j = i + ((maskedValue >> 8) / 2) + 1;
		// Example: word 9 = 18 * 256 + 148 gives i = 74 and j = 74 + 9 + 1 = 84, so the result is
		// (127 - 84) * 2 = 86 bytes; the -1 keeps word 127 outside the area.
		int result = (this.eepromWordCount - 1 - j) * 2;

		return result;
		
	}


	/**
	 * Index of the word whose high byte readConfig stores in chipType.
	 */
	private static final int CHIP_TYPE = 73;
	
	private static final String PRODUCT_ID_STRING = "6015";
	
	private static final int FLAG_1 = 1;
	private static final int FLAG_2 = 2;
	private static final int FLAG_4_WORD = 4;
	private static final int FLAG_8_WORD = 8;
	private static final int FLAG_40_WORD = 64;
	private static final int FLAG_80_WORD = 128;
	
	private static final int FLAG_10 = 16;
	private static final int FLAG_20 = 32;
	private static final int FLAG_40_HI = 64;
	private static final int FLAG_80_HI = 128;
	private static final int FLAG_100 = 256;
	private static final int FLAG_200 = 512;
	private static final int FLAG_400 = 1024;
	private static final int FLAG_800 = 2048;
	private static final int FLAG_1000 = 4096;
	private static final int FLAG_2000 = 8192;
	private static final int FLAG_4000 = 16384;
	private static final int FLAG_8000 = 32768;
	
	private static final int FLAG_3 = 3;
	private static final int FLAG_4 = 4;
	private static final int FLAG_8 = 8;
	private static final int FLAG_30 = 48;
	private static final int FLAG_40 = 64;
	private static final int FLAG_80 = 128;
	
	private static final byte LEVEL_0 = 0;
	private static final byte LEVEL_1 = 1;
	private static final byte LEVEL_2 = 2;
	private static final byte LEVEL_3 = 3;
}
