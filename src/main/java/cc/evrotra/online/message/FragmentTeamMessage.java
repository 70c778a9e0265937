/*
 * Team chat screen built on the base session fragment. It supplies a TeamMessageFragment and
 * layout, loads the team from TeamDataCache when resumed, and shows an invalid-team tip when the
 * user is not in the team. Team, member and friend observers are registered after the view is
 * built and removed in onDestroy. Team updates refresh the tip and the team held by the message
 * fragment, while member and friend changes refresh the message list. While resumed it records the
 * session id and type in UserPreferences, and onPause clears them.
 */
package cc.evrotra.online.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.UserStateUtil;

import com.netease.nim.uikit.UserPreferences;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * 群聊界面
 */
public class FragmentTeamMessage extends FragmentBaseMessage {
    /**
     * Null until updateTeamInfo first receives a team; both team observer callbacks ignore events
     * while it is null.
     */
    Team team;
    // view
    private View invalidTeamTipView;
    private TextView invalidTeamTipText;
    /**
     * Set by fragment() during super.initView; updateTeamInfo and every observer dereference it.
     */
    TeamMessageFragment fragment;

    /**
     * ****************************** 启动聊天 ***************************************
     */
    public static Fragment start(Context context, String tid, SessionCustomization customization) {
    	 // The team id is stored under the same "account" key the base class reads into sessionId.
    	 FragmentTeamMessage fragment = new FragmentTeamMessage();
        
        Bundle args = new Bundle();
        args.putString("account", tid);
        args.putSerializable("customization", customization);
        fragment.setArguments(args);
        return fragment;
    }

    protected void findViews(View view) {
    	invalidTeamTipView = view.findViewById(R.id.invalid_team_tip);
        invalidTeamTipText = (TextView) view.findViewById(R.id.invalid_team_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container){
    	// Super builds the TeamMessageFragment through fragment(), so fragment is set before the
    	// observers below can fire. The tip views are looked up in the view super inflated, which
    	// is the one returned.
    	View view=super.initView(inflater,container);

        findViews(view);

        // Paired with the unregister call in onDestroy; the same observer instances are passed
        // both times.
        registerTeamUpdateObserver(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        registerTeamUpdateObserver(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When isNIMLogined is false the team is not requested and the tip keeps its current
        // state.
        if (UserStateUtil.isNIMLogined()) {
            requestTeamInfo();
        }
        // Held only while resumed; onPause resets both values to empty strings.
        UserPreferences.setSessionId(sessionId);
        UserPreferences.setSessionTypeEnumValue("1");
    }

    @Override
    public void onPause() {
        super.onPause();
        UserPreferences.setSessionId("");
        UserPreferences.setSessionTypeEnumValue("");
    }

    // 请求群基本信息
    private void requestTeamInfo() {
        // 请求群基本信息
        Team t = TeamDataCache.getInstance().getTeamById(sessionId);
        // A cached team is applied at once. Otherwise the fetch reports back through the callback,
        // and a failed or null result only shows a toast.
        if (t != null) {
            updateTeamInfo(t);
        } else {
            TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        onRequestTeamInfoFailed();
                    }
                }
            });
        }
    }

    final void onRequestTeamInfoFailed() {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context,"获取群组信息失败!",0).show();
    }

    /**
     * 更新已请求群基本信息
     */
    final void updateTeamInfo(Team t) {
        if (t != null) {
            team = t;
            fragment.setTeam(team); // 传递给fragment
            // Normal teams get their own invalid-tip text, and every other team type shares the
            // second one. The tip is visible only when isMyTeam is false.
            invalidTeamTipText.setText(team.getType() == TeamTypeEnum.Normal ? R.string.normal_team_invalid_tip :
            	R.string.team_invalid_tip);
            invalidTeamTipView.setVisibility(team.isMyTeam() ? View.GONE : View.VISIBLE);
        }
    }

    // 注册群信息&&群成员更新监听
    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        }
        // The friend cache takes one method with a flag, so registering and unregistering share
        // this call.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
    }

    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            if (team == null) {
                return;
            }

            // Only the first team whose id matches the open one is applied; the other teams in the
            // list are ignored.
            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    updateTeamInfo(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team removedTeam) {
            if (removedTeam == null || team == null) {
                return;
            }

            if (removedTeam.getId().equals(team.getId())) {
                // The removed team itself is passed on, so the tip follows its isMyTeam value.
                updateTeamInfo(removedTeam);
            }
        }
    };

    TeamDataCache.TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamDataCache.TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
        	// Any member update, for any team, redraws the message list; member removals are
        	// ignored below.
        	fragment.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(TeamMember member) { }
    };

    /**
     * ****************************** 好友资料变更通知 ***************************************
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        // Each of the four friend events refreshes the message list the same way.
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
        	fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
        	fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
        	fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
        	fragment.refreshMessageList();
        }
    };

    /**
     * ****************************** abstract ***************************************
     */
    @Override
    protected FragmentMessage fragment() {
        // Reuses the host's own arguments bundle and adds a "type" entry, so the message fragment
        // receives the account, the customization and the team session type.
        Bundle arguments = getArguments();
        arguments.putSerializable("type", SessionTypeEnum.Team);
        fragment= new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_team_message_fragment;
    }
}
