package unnamed;

import java.util.Vector;

public abstract class AlphaBetaSearch
{
    public static byte searchDepth = 7;

    public abstract int evaluate(BaseData data);
    public abstract Vector generateMoves(BaseData data, byte playerID);
    public abstract BaseData applyMove(BaseData data, byte playerID, Message move);
    public abstract boolean isTerminal(BaseData data, int currentDepth);
    public abstract byte nextPlayer(byte currentPlayer, BaseData data);

    public abstract boolean isMaximizing(byte currentPlayer);

    /**
     * Runs the search to find the best move to play for the given player from the given state.
     * @param maxPly unused; the depth limit is decided by isTerminal
     * @param data Data field to search
     * @param playerID ID of player to play move for
     * @return Vector containing two objects: (Float) score and the (Message) move
     */
    public final Vector search(byte maxPly, BaseData data, byte playerID)
    {
        // The starting window is -1,000,000 to 1,000,000. A root score that never rises above
        // -1,000,000 leaves the returned move null.
        return alphaBeta(
                (byte)0,
                data,
                playerID,
                -1000000.0f,            // Alpha (Maximum so far)
                1000000.0f              // Beta  (Minimum so far)
        );
    }

    /**
     * Depth counts plies from 0 and is a byte, so isTerminal has to stop the search before 127, or
     * the cast wraps to -128.
     */
    private Vector alphaBeta(byte currentDepth, BaseData currentState,
                             byte currentPlayer, float alpha, float beta)
    {
        // Base case (terminal node)
        if (isTerminal(currentState, currentDepth))
        {
            Vector result = new Vector(2);
            result.addElement(new Float(evaluate(currentState)));
            // A terminal result carries a new Packet in slot 1, not one of the generated moves.
            result.addElement(new Packet());
            return result;
        }
        else
        {
            // If maximizing player, we need to return the maximum score from below
            if (this.isMaximizing(currentPlayer))
            {
                float currentAlpha = alpha;
                Vector highScore = new Vector(2);
                // The score starts at the incoming alpha bound with no move. If no child beats it,
                // or there are no moves, the bound comes back with a null move.
                highScore.addElement(new Float(currentAlpha));
                highScore.addElement(null);

                Vector allMoves = generateMoves(currentState, currentPlayer);
                int size = allMoves.size();
                for (int i = 0; i < size; i++)
                {
                    // Apply the move
                    Message aMove = (Message)allMoves.elementAt(i);
                    BaseData copyOfState = applyMove(currentState, currentPlayer, aMove);

                    // Update the scores
                    Vector deepestResult = alphaBeta((byte)(currentDepth + 1), copyOfState, this.nextPlayer(currentPlayer, copyOfState), currentAlpha, beta);
                    float currentMax = ((Float)deepestResult.elementAt(0)).floatValue();
                    // A strict comparison keeps the first of several equally scored moves.
                    if (currentAlpha < currentMax)
                    {
                        currentAlpha = currentMax;
                        highScore.setElementAt(new Float(currentAlpha), 0);
                        highScore.setElementAt(allMoves.elementAt(i), 1);
                    }
                    // Once alpha reaches beta, the minimizing parent already has a better option,
                    // so the remaining siblings are skipped.
                    if (beta <= currentAlpha) // Pruning
                    {
                        break;
                    }
                }
                return highScore;
            }
            // If minimising player, return the minimum score from below
            else
            {
                float currentBeta = beta;
                Vector lowScore = new Vector(2);
                lowScore.addElement(new Float(beta));
                lowScore.addElement(null);

                Vector allMoves = generateMoves(currentState, currentPlayer);
                int size = allMoves.size();
                for (int i = 0; i < size; i++)
                {
                    // Apply the move
                    Message aMove = (Message)allMoves.elementAt(i);
                    BaseData copyOfState = applyMove(currentState, currentPlayer, aMove);

                    // Update the scores
                    Vector deepestResult = alphaBeta((byte)(currentDepth + 1), copyOfState, this.nextPlayer(currentPlayer, copyOfState), alpha, currentBeta);
                    float currentMin = ((Float)deepestResult.elementAt(0)).floatValue();
                    if (currentBeta > currentMin)
                    {
                        currentBeta = currentMin;
                        lowScore.setElementAt(new Float(currentBeta), 0);
                        lowScore.setElementAt(allMoves.elementAt(i), 1);
                    }
                    if (currentBeta <= alpha) // Pruning
                    {
                        break;
                    }
                }
                return lowScore;
            }
        }
    }
}
